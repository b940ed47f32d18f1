/*
 * Video ad record that reads and writes a fixed set of short JSON keys, so toJson output passed
 * back to fromJson restores the same fields, including those inherited from BaseAdData.
 */
package net.evrorio.android.video.model;

import net.evrorio.android.sdk.base.util.JsonReader;
import net.evrorio.android.cache.base.BaseAdData;

import org.json.JSONObject;

public class VideoAdData extends BaseAdData {

	public String videoFile;
	public int displayType;
	public String videoMd5;
	public String path;
	public String downloadPath;

	/**
	 * A null object leaves every field unchanged, and any Throwable stops parsing silently while
	 * keeping the fields already assigned. Missing keys fall back to 0 or an empty string, except
	 * displayType, which falls back to 3.
	 */
	public void fromJson(JSONObject jobj) {
		if (jobj != null) {
			try {
				id = JsonReader.getInt(jobj, "id", 0);
				packageName = JsonReader.getString(jobj, "pn", "");
				name = JsonReader.getString(jobj, "name", "");
				videoFile = JsonReader.getString(jobj, "video", "");
				app = JsonReader.getString(jobj, "app", "");
				url = JsonReader.getString(jobj, "url", "");
				displayType = JsonReader.getInt(jobj, "dvt", 3);

				tips = JsonReader.getString(jobj, "tips", "");
				itips = JsonReader.getString(jobj, "itips", "");

				path = JsonReader.getString(jobj, "path", "");

				downloadPath = JsonReader.getString(jobj, "dpath", "");

				md5 = JsonReader.getString(jobj, "md5", "");
				videoMd5 = JsonReader.getString(jobj, "vmd5", "");

				io = JsonReader.getInt(jobj, "io", 0);
				rsd = JsonReader.getString(jobj, "rsd", "");

				extra = JsonReader.getString(jobj, "e", "");

			} catch (Throwable ex) {
			}
		}
	}

	/**
	 * Uses the same keys as fromJson. If a put throws, the stack trace is printed and the partly
	 * filled object is still returned.
	 */
	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", id);
			obj.put("pn", packageName);
			obj.put("name", name);
			obj.put("video", videoFile);
			obj.put("app", app);
			obj.put("url", url);
			obj.put("dvt", displayType);
			obj.put("tips", tips);
			obj.put("itips", itips);

			obj.put("path", path);

			obj.put("dpath", downloadPath);

			obj.put("md5", md5);
			obj.put("vmd5", videoMd5);

			obj.put("io", io);
			obj.put("rsd", this.rsd);

			obj.put("e", extra);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return obj;
	}

}
