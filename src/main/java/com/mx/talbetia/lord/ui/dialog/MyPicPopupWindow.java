/*
 * Inflates popup_set_up into a focusable popup sized to its content on a white background; tapping
 * its log-out view empties the shared user map, closes the popup and then sends message 0 to the
 * handler the caller passed in.
 */
package com.mx.talbetia.lord.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mx.talbetia.lord.constant.Database;
import com.mx.store55964.R;

/**
 * Settings popup of the my-center page. Its log-out item clears the user and sends message 0 to
 * the page's handler, which resets the page.
 */
public class MyPicPopupWindow extends PopupWindow {

	public MyPicPopupWindow(Context context, final Handler handler) {
		super(LayoutInflater.from(context).inflate(R.layout.popup_set_up, null),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		getContentView().findViewById(R.id.popup_logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// USER_MAP can be null; it is cleared in place rather than replaced, so every
				// holder of that same map sees it empty.
				if (Database.USER_MAP != null) {
					Database.USER_MAP.clear();
				}
				dismiss();
				handler.sendEmptyMessage(0);
			}
		});
	}
}
