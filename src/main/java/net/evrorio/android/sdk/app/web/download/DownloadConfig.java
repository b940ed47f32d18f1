/*
 * Plain holder for a confirm dialog's title, message and two button texts, plus a version code.
 * ActionRequest builds the dialog from the four texts, and isValid reports whether all four are
 * present.
 */
package net.evrorio.android.sdk.app.web.download;

import net.evrorio.android.sdk.base.util.StringUtils;

/**
 * The dialog that confirms a download: its texts, for the version the page names.
 */
public class DownloadConfig {
	private String title;
	private String content;
	private String positiveText;
	private String negativeText;
	private int versionCode;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPositiveText() {
		return positiveText;
	}

	public void setPositiveText(String positiveText) {
		this.positiveText = positiveText;
	}

	public String getNegativeText() {
		return negativeText;
	}

	public void setNegativeText(String negativeText) {
		this.negativeText = negativeText;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	/**
	 * A dialog needs all four texts.
	 */
	public boolean isValid() {
		// Null and "" both count as missing, while text of only spaces passes.
		return !StringUtils.isEmpty(title) && !StringUtils.isEmpty(content) && !StringUtils.isEmpty(positiveText)
				&& !StringUtils.isEmpty(negativeText);
	}
}
