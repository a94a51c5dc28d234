package com.pelvavik.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Thin wrappers around one shared Gson instance; Gson can be used from several threads at once.
 */
public class JsonUtils {
	private static final Gson gson = new Gson();

	public static String toJson(Object o) {
		return gson.toJson(o);
	}

	public static <T> T fromJson(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

	public static <T> T fromJson(String json, Type type) {
		return gson.fromJson(json, type);
	}
}
