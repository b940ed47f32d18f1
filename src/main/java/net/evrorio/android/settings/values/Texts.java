/*
 * A notification text format with one %s slot, replaceable at run time.
 */
package net.evrorio.android.settings.values;

public class Texts {
	public static String downloadCompleteFormat = "%s 下载完成，点击安装";
}
