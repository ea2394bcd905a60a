/*
 * Binds brand maps to rows of shop_list_item. A row is inflated only when the ListView has none to
 * recycle, and every view is refilled on each call. Values are read from the row's map by key, so
 * a missing key leaves a blank name or the placeholder picture.
 */
package com.mx.talbetia.lord.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store55964.R;

import java.util.ArrayList;

/**
 * One row per brand of the brand street: its picture and app_name. A null list has no rows.
 */
public class MyShopListAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<LinkedHashTreeMap<String, Object>> list;

	public MyShopListAdapter(Context context, ArrayList<LinkedHashTreeMap<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.shop_list_item, parent, false);
		}
		ImageView pic = (ImageView) convertView.findViewById(R.id.shop_item_pic);
		TextView name = (TextView) convertView.findViewById(R.id.shop_item_name);
		LinkedHashTreeMap<String, Object> item = list.get(position);
		name.setText(item.get("app_name") == null ? "" : item.get("app_name").toString());
		// The placeholder is set on every bind, before any load. A recycled row therefore never
		// keeps the previous brand's picture when this brand has no pic.
		pic.setImageResource(R.drawable.no_picture);
		if (item.get("pic") != null && item.get("pic").toString().length() != 0) {
			ServiceDialog.setPicture(item.get("pic").toString(), pic, null);
		}
		return convertView;
	}
}
