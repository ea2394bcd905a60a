/*
 * Puts a position, a tag, a list and a map into an Intent for the given activity class and starts
 * it from the context; the opened activity reads them back under the keys position, tag, list and
 * map.
 */
package com.mx.talbetia.lord.ui.view;

import android.content.Context;
import android.content.Intent;

import com.google.gson.internal.LinkedHashTreeMap;

import java.util.ArrayList;

/**
 * Opens a page with the item it is to show: a list and a position in it, or a single map.
 */
public class ActivityJump {

	public static void startIntent(int position, Context context, Class<?> cls, String tag,
			ArrayList<LinkedHashTreeMap<String, Object>> list, LinkedHashTreeMap<String, Object> map) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("position", position);
		intent.putExtra("tag", tag);
		intent.putExtra("list", list);
		intent.putExtra("map", map);
		context.startActivity(intent);
	}
}
