/*
 * Reads and writes single keys of org.json objects for the models and screens; put turns a
 * JSONException into a printed stack trace, so its callers never handle one.
 */
package com.medutilities;

import org.json.JSONException;
import org.json.JSONObject;

/** Null-safe JSON reads: a null object reads as 0 and "". */
public class JsonUtils {

	public static int getInt(JSONObject obj, String key) {
		return obj == null ? 0 : obj.optInt(key);
	}

	public static String getStr(JSONObject obj, String key) {
		return obj == null ? "" : obj.optString(key);
	}

	public static void put(JSONObject obj, String key, Object value) {
		try {
			obj.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
