/*
 * Null-returning readers over org.json objects: each gives null instead of throwing when a value
 * is missing or of the wrong kind. Callers therefore test the result rather than catch
 * JSONException.
 */
package app.sdk.analytics.core.common;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
	/**
	 * The string under key, or null when it is absent or null. No caller sets the two flags.
	 */
	public static String getString(JSONObject jsonObject, String key, boolean mandatory, boolean log) {
		// isNull is true both for a missing key and for JSONObject.NULL. The check comes first so
		// that a JSON null yields null, not the text optString would return for it.
		return jsonObject.isNull(key) ? null : jsonObject.optString(key);
	}

	/**
	 * The array under key, or null when it is absent or not an array. No caller sets the two flags.
	 */
	public static JSONArray getJsonArray(JSONObject jsonObject, String key, boolean mandatory, boolean log) {
		return jsonObject.optJSONArray(key);
	}

	/**
	 * True for null. owner and field name the value checked.
	 */
	public static boolean isNull(Object value, String owner, String field) {
		return value == null;
	}
}
