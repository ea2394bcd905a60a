/*
 * Sends a JUMP request with the mall id and type "1" but no token, so it works without a login.
 * When the task succeeds with code 1000, rows come from Database.UniversalService_LIST rather than
 * from a task field, so the page shows whatever that shared field holds at that moment. A failed
 * task shows the failure toast.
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
import com.mx.talbetia.lord.network.task.GetUniversalServiceListTask;
import com.mx.store55964.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The universal services: JUMP as the my-center page asks it, one row per name in
 * Database.UniversalService_LIST.
 */
public class UniversalServiceListActivtiy extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		((TextView) findViewById(R.id.title_name)).setText(R.string.universal_service);

		Map<String, String> param = new HashMap<String, String>();
		param.put("mid", Constant.MID);
		param.put("type", "1");
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("request", "JUMP");
		request.put("param", param);

		// Final, so the callback can read the task's code after it finishes.
		final GetUniversalServiceListTask listTask = new GetUniversalServiceListTask("", this, null,
				JsonHelper.toJson(request), true);
		listTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				// Relies on the task having stored its reply in UniversalService_LIST before
				// onSucceed is called; a null field leaves the page empty.
				if (listTask.code == 1000 && Database.UniversalService_LIST != null) {
					ArrayList<String> rows = new ArrayList<String>();
					for (LinkedHashTreeMap<String, Object> service : Database.UniversalService_LIST) {
						// A service without a name is listed as the text "null".
						rows.add(service.get("name") + "");
					}
					((ListView) findViewById(R.id.list_view)).setAdapter(new ArrayAdapter<String>(
							UniversalServiceListActivtiy.this, R.layout.list_item, rows));
				}
			}

			@Override
			public void onFailed() {
				Toast.makeText(UniversalServiceListActivtiy.this, R.string.failure, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
