/*
 * Holds one default-configured Gson that is shared by the whole app for parsing and writing JSON.
 */
package com.melvenor.util.data;

import com.google.gson.Gson;

public class JsonUtils {

	private static final Gson gson = new Gson();

	public static Gson getGson() {
		return gson;
	}

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}
}
