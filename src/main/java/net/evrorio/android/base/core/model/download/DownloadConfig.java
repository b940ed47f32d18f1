/*
 * A plain holder that the download manager reads. The URL becomes the task's key, an empty file
 * name or folder falls back to defaults, and params are joined onto the request's query with "?"
 * or "&".
 */
package net.evrorio.android.base.core.model.download;

/**
 * What to download, where to, and the params that go with the request.
 */
public class DownloadConfig {
	private String downloadUrl;
	private String fileName;
	private String saveDir;
	private String params;

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getSaveDir() {
		return saveDir;
	}

	public void setSaveDir(String saveDir) {
		this.saveDir = saveDir;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}
}
