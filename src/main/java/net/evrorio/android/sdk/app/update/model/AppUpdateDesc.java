/*
 * Carries how an app's download is described to the user: title, text, file size and update type.
 * Each is set through its own setter, and the class offers no getters.
 */
package net.evrorio.android.sdk.app.update.model;

/**
 * How an app's download is described to the user.
 */
public class AppUpdateDesc {
	private String title;
	private String description;
	private int fileSize;
	private int updateType;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}
}
