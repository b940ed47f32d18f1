/*
 * Holds the product information for a video ad and keeps it in a cache through the CacheItem
 * serialize and deserialize pair. productInfoModel fills it from a downloaded data.js file under
 * the ad's download path, and parserData reads the fields and turns icon and image into paths
 * inside that source folder. serialize stores these fields with the nested VideoAdData and a
 * source path; deserialize restores them and marks the download complete. When a DownloadTask is
 * attached, it supplies the path that serialize writes.
 */
package net.evrorio.android.video.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import net.evrorio.android.base.common.download.task.DownloadTask;
import net.evrorio.android.sdk.base.cache.CacheItem;
import net.evrorio.android.sdk.base.util.JsonReader;
import net.evrorio.android.sdk.base.util.StringUtils;
import net.evrorio.android.cache.CacheManager;
import net.evrorio.android.video.listener.VideoApkDownloadListener;

import org.json.JSONObject;

/**
 * 视频广告产品信息
 */
public class VideoInfoModel implements CacheItem {

	/** 缓存有效时间(产品数据缓存1天) */
	private long validCacheTime = 86400000L;

	/**
	 * Key names shared by parserData, serialize and deserialize, so cached text reads back into
	 * the same fields.
	 */
	private final String idKey = "id";
	private final String nameKey = "name";
	private final String adTextKey = "adtext";
	private final String iconKey = "siu";
	private final String imageKey = "banner";
	private final String dataKey = "data";
	private final String spathKey = "spath";
	private final String urlKey = "url";

	public String id;

	public String name;

	public String adText;

	public String icon;

	public String image;

	public int adNum;

	public boolean isDownloadComplete = false;

	public String url;

	public String spath;

	public VideoAdData data;

	private VideoApkDownloadListener downloadListener;

	private DownloadTask fileDownloadTask;

	public void setDownloadListener(VideoApkDownloadListener listener) {
		this.downloadListener = listener;
	}

	public VideoApkDownloadListener getDownloadListener() {
		return this.downloadListener;
	}

	public void setDownloadTask(DownloadTask fileDownloadTask) {
		this.fileDownloadTask = fileDownloadTask;
	}

	public DownloadTask getFileDownloadTask() {
		return this.fileDownloadTask;
	}

	/**
	 * Missing keys give empty strings, but icon and image still get sp prepended, so an absent
	 * icon becomes just the folder path. For example, ".../source/" plus "a.png" gives
	 * ".../source/a.png". Parse errors are ignored.
	 */
	public void parserData(JSONObject jobj, String sp) {
		try {
			this.id = JsonReader.getString(jobj, idKey, "");
			this.name = JsonReader.getString(jobj, nameKey, "");
			this.adText = JsonReader.getString(jobj, adTextKey, "");

			this.icon = sp + JsonReader.getString(jobj, iconKey, "");
			this.image = sp + JsonReader.getString(jobj, imageKey, "");

		} catch (Exception e) {

		}
	}

	@Override
	public String serialize() {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put(idKey, id);
			jobj.put(nameKey, name);
			jobj.put(adTextKey, adText);
			jobj.put(iconKey, icon);
			jobj.put(imageKey, image);
			// When a download task is attached, its file path is written instead of the stored
			// spath.
			if (this.fileDownloadTask != null) {
				jobj.put(spathKey, this.fileDownloadTask.getFile().getPath());
			} else {
				jobj.put(spathKey, spath);
			}
			if (data != null) {
				jobj.put(dataKey, data.toJson());
			}
			return jobj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean deserialize(String json) {
		try {
			JSONObject jobj = JsonReader.parse(json);
			/** 基本信息 */

			this.id = JsonReader.getString(jobj, idKey, "");
			this.name = JsonReader.getString(jobj, nameKey, "");
			this.adText = JsonReader.getString(jobj, adTextKey, "");
			this.icon = JsonReader.getString(jobj, iconKey, "");
			this.image = JsonReader.getString(jobj, imageKey, "");
			/** 序列化项 */
			this.spath = JsonReader.getString(jobj, spathKey, "");
			/** 广告数据项 */
			JSONObject dataObj = JsonReader.parse(JsonReader.getString(jobj, dataKey, ""));
			data = new VideoAdData();
			data.fromJson(dataObj);
			this.isDownloadComplete = true;
			this.url = data.url;
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	@Override
	public long getValidCacheTime_ms() {
		return validCacheTime;
	}

	@Override
	public String getCacheKey() {
		return "XIWJ09SK";
	}

	/**
	 * The output uses display keys such as info and img, unlike the cache format, and returns null
	 * on failure.
	 */
	public JSONObject getAdInfoData() {
		JSONObject ret = new JSONObject();
		try {
			ret.put("id", this.id);
			ret.put("name", this.name);
			ret.put("info", this.adText);
			ret.put("icon", this.icon);
			ret.put("img", this.image);
			return ret;
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads downloadPath/source/data.js. this.data is set before the length check, so it keeps ad
	 * even when false is returned for short or empty content.
	 */
	public boolean productInfoModel(VideoAdData ad) {
		try {
			if (ad == null) {
				return false;
			}

			String sp = ad.downloadPath;
			// For example, downloadPath "/d" gives "/d/source/" with a "/" separator; parserData
			// adds this same folder as its prefix.
			sp = sp + File.separator + "source" + "/";
			File file = new File(sp + "data.js");
			// A missing file only prints its trace and leaves inp null for the read below. An
			// exception escaping later ends in the outer catch, which returns false.
			FileInputStream inp = null;
			try {
				inp = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			String data = null;
			try {
				data = CacheManager.readStreamToString(inp);
			} catch (IOException e) {
				e.printStackTrace();
			}
			this.data = ad;
			if (StringUtils.isEmpty(data) || data.length() <= 16) {
				return false;
			}
			// String.replace removes every occurrence of each wrapper piece, not just the outer
			// call, before the rest is parsed as JSON.
			String temp = data.replace("YM.EXPORTS.start(", "");
			temp = temp.replace(");", "");
			JSONObject jobj = JsonReader.parse(temp);
			parserData(jobj, sp);
			// url comes from ad, not from data.js.
			this.url = ad.url;
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

}
