/*
 * Reads "from" once and uses it both for the title and as the request's type, then sends a
 * COLLECTION request with the mall id and token. On code 1000 with a non-null COLLECTION_LIST it
 * lists each "name". Other codes leave the page empty, and a failed task shows the failure toast.
 */
package com.mx.talbetia.lord.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.collectionTask.GetCollectionListTask;
import com.mx.store55964.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The user's collections, one row per name. The handed "from" ("StoreCollection" or
 * "GoodsCollection") picks the title and is sent as the collection type.
 */
public class MyCollectionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		// Only "StoreCollection" gives the shops title; "GoodsCollection", any other text and a
		// missing extra all get my_collection.
		String from = getIntent().getStringExtra("from");
		((TextView) findViewById(R.id.title_name)).setText("StoreCollection".equals(from) ? R.string.collection_shops
				: R.string.my_collection);

		Map<String, String> param = new HashMap<String, String>();
		param.put("mid", Constant.MID);
		// This page needs a completed login, since it reads the token from USER_MAP without a
		// check.
		param.put("token", Database.USER_MAP.get("token"));
		// from goes out unchanged, so a missing extra puts null in the param map as the type.
		param.put("type", from);
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("request", "COLLECTION");
		request.put("param", param);

		final GetCollectionListTask collectionListTask = new GetCollectionListTask("", this, JsonHelper.toJson(request));
		collectionListTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				if (collectionListTask.code == 1000 && collectionListTask.COLLECTION_LIST != null) {
					ArrayList<String> rows = new ArrayList<String>();
					for (LinkedHashTreeMap<String, Object> collection : collectionListTask.COLLECTION_LIST) {
						rows.add(collection.get("name") + "");
					}
					((ListView) findViewById(R.id.list_view)).setAdapter(new ArrayAdapter<String>(MyCollectionActivity.this,
							R.layout.list_item, rows));
				}
			}

			@Override
			public void onFailed() {
				Toast.makeText(MyCollectionActivity.this, R.string.failure, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
