/*
 * One shared Gson serves every call. fromJson takes a TypeToken so that generic types, such as a
 * list of maps, keep their element types.
 */
package com.mx.talbetia.lord.common.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Gson wrapper: untyped JSON objects come back as LinkedHashTreeMap and numbers as Double.
 */
public class JsonHelper {
	private static final Gson GSON = new Gson();

	public static <T> T fromJson(String json, TypeToken<T> type) {
		return GSON.fromJson(json, type.getType());
	}

	public static String toJson(Object object) {
		return GSON.toJson(object);
	}
}
