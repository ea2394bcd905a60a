/*
 * Initialises preferences, then adds the brand and my-center pages to main_content in one
 * transaction, with my center hidden. The two tab buttons then swap which page is visible, so
 * neither page is rebuilt on a switch. A SERVICE request for the mall's service addresses is also
 * started; its callbacks are empty, so any effect is left to GetMallServiceListTask itself.
 */
package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.GetMallServiceListTask;
import com.mx.store55964.R;

import java.util.HashMap;

/**
 * The launcher: the brand street and my center pages under two tab buttons, one shown at a time.
 */
public class MainActivity extends FragmentActivity {
	private Fragment fragmentBrand;
	private Fragment fragmentMyCenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any page, or LoginActivity, calls getMyPreference, which returns null
		// until then.
		PreferenceHelper.init(this);
		setContentView(R.layout.activity_main);

		fragmentBrand = FragmentBrand.newInstance(0);
		fragmentMyCenter = FragmentMyCenter.newInstance(1);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.main_content, fragmentBrand)
				.add(R.id.main_content, fragmentMyCenter)
				.hide(fragmentMyCenter)
				.commit();

		findViewById(R.id.tab_brand).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPage(fragmentBrand, fragmentMyCenter);
			}
		});
		findViewById(R.id.tab_my_center).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPage(fragmentMyCenter, fragmentBrand);
			}
		});

		// 商城服务地址(热点关注,最新电影)
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("mid", Constant.MID);
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("request", "SERVICE");
		request.put("param", param);
		// Success and failure alike leave this page unchanged; nothing here reads the task's
		// result.
		new GetMallServiceListTask("", this, JsonHelper.toJson(request)).execute(new TaskCallback() {
			@Override
			public void onSucceed() {
			}

			@Override
			public void onFailed() {
			}
		});
	}

	private void showPage(Fragment show, Fragment hide) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Hide and show share one transaction, so after commit only the chosen page is visible.
		// Pressing the current tab re-shows the visible page and hides the hidden one, which
		// changes nothing.
		transaction.hide(hide).show(show).commit();
	}
}
