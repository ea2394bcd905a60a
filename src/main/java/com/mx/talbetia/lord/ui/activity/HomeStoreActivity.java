/*
 * Starts with the generic home_store title and the layout's own picture, and overrides each only
 * when the handed store has a non-empty value for it. A missing or empty app_name keeps the
 * generic title, and a missing pic keeps the layout picture. With neither extra sent, nothing
 * changes.
 */
package com.mx.talbetia.lord.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store55964.R;

import java.util.List;
import java.util.Map;

/**
 * Shows the store it is handed (ActivityJump.startIntent): the list item at "position", or the
 * "map" when no list is given: its app_name as title and its picture.
 */
public class HomeStoreActivity extends Activity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_store);
		TextView title_name = (TextView) findViewById(R.id.title_name);
		ImageView home_store_pic = (ImageView) findViewById(R.id.home_store_pic);
		title_name.setText(R.string.home_store);

		// On a device the extras come back as plain ArrayList/HashMap, so they are read as List/Map.
		List<Map<String, Object>> list = (List<Map<String, Object>>) getIntent().getSerializableExtra("list");
		// position defaults to 0, so a list sent without one shows its first store.
		Map<String, Object> store = list != null ? list.get(getIntent().getIntExtra("position", 0))
				: (Map<String, Object>) getIntent().getSerializableExtra("map");
		if(store != null){
			// equals("") tests the raw value, so only an empty String counts as empty. A
			// non-String value, such as a Double, is shown through toString.
			if(store.get("app_name") != null && !store.get("app_name").equals("")){
				title_name.setText(store.get("app_name").toString());
			}
			if(store.get("pic") != null && !store.get("pic").equals("")){
				ServiceDialog.setPicture(store.get("pic").toString(), home_store_pic, null);
			}
		}
	}
}
