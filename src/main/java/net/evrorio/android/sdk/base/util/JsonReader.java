package net.evrorio.android.sdk.base.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads JSON values as org.json's opt methods do: an absent key, a null object or a value of
 * another type gives the default.
 */
public class JsonReader {
	public static JSONObject getObject(JSONObject obj, String key, JSONObject def) {
		Object v = obj == null ? null : obj.opt(key);
		// A JSONArray or a string under the key gives def, not an error.
		return v instanceof JSONObject ? (JSONObject) v : def;
	}

	public static JSONArray getArray(JSONObject obj, String key, JSONArray def) {
		Object v = obj == null ? null : obj.opt(key);
		return v instanceof JSONArray ? (JSONArray) v : def;
	}

	/**
	 * Any value is given as its text, a nested object or array included.
	 */
	public static String getString(JSONObject obj, String key, String def) {
		// A number comes back as its text, so 3 gives "3"; an object comes back as its JSON.
		return text(obj == null ? null : obj.opt(key), def);
	}

	public static String getString(JSONArray arr, int index, String def) {
		return text(arr == null ? null : arr.opt(index), def);
	}

	private static String text(Object v, String def) {
		// JSON null counts as absent and gives def, rather than the text "null".
		return v == null || JSONObject.NULL.equals(v) ? def : v.toString();
	}

	public static int getInt(JSONObject obj, String key, int def) {
		// optInt also converts numeric strings, so "5" gives 5; other text gives def.
		return obj == null ? def : obj.optInt(key, def);
	}

	public static long getLong(JSONObject obj, String key, long def) {
		return obj == null ? def : obj.optLong(key, def);
	}

	public static boolean getBoolean(JSONObject obj, String key, boolean def) {
		return obj == null ? def : obj.optBoolean(key, def);
	}

	/**
	 * Gives null for null or malformed text.
	 */
	public static JSONObject parse(String json) {
		try {
			// The top-level text must be an object; an array gives null here, so use parseArray
			// for one.
			return json == null ? null : new JSONObject(json);
		} catch (Exception e) {
			return null;
		}
	}

	public static JSONArray parseArray(String json) {
		try {
			return json == null ? null : new JSONArray(json);
		} catch (Exception e) {
			return null;
		}
	}
}
