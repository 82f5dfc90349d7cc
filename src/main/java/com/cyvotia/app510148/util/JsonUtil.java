/*
 * Reads a whole stream as UTF-8 text into a JSONObject, and fetches string values with an
 * empty-string default.
 */
package com.cyvotia.app510148.util;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {

	public static final JSONObject readJson(InputStream is) throws IOException, JSONException {
		
		// The whole stream is read into memory first, and text that is not a JSON object makes the
		// constructor throw JSONException.
		String json = StreamUtil.readStream(is, "UTF-8"); 
        return new JSONObject(json);
	}	
	
	/**
	 * Fetch a String value from the JSONObject, returning an empty string instead of null.
	 * @return String value corresponding to key, empty string if not present or null is set. 
	 */
	public static String getStringOrEmpty(JSONObject json, String key) throws JSONException {
		return !json.has(key) || json.isNull(key) ? "" : json.getString(key);
	}	
}
