/*
 * Sends an IRLIST request with the mall id and token. When GetIRListTask succeeds with code 1000
 * and a non-null IR_GOODS_LIST, it shows one row per record. Other codes leave the list empty
 * without notice, and a failed task shows the failure toast.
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
import com.mx.talbetia.lord.network.task.GetIRListTask;
import com.mx.store55964.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The user's indiana (one-yuan panic buy) records, one row per goods name. */
public class IndianaRecordsListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		((TextView) findViewById(R.id.title_name)).setText(R.string.indiana_records);

		Map<String, String> param = new HashMap<String, String>();
		param.put("mid", Constant.MID);
		// A login must have filled USER_MAP before this page opens.
		param.put("token", Database.USER_MAP.get("token"));
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("request", "IRLIST");
		request.put("param", param);

		// The task reference is final so onSucceed can read code and IR_GOODS_LIST from it.
		final GetIRListTask irListTask = new GetIRListTask("", this, JsonHelper.toJson(request));
		irListTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				if (irListTask.code == 1000 && irListTask.IR_GOODS_LIST != null) {
					ArrayList<String> rows = new ArrayList<String>();
					for (LinkedHashTreeMap<String, Object> record : irListTask.IR_GOODS_LIST) {
						// Appending "" turns a record without a name into the text "null" rather
						// than a null row. A numeric name shows as its decimal text, such as 5.0
						// for a Double.
						rows.add(record.get("name") + "");
					}
					((ListView) findViewById(R.id.list_view)).setAdapter(new ArrayAdapter<String>(
							IndianaRecordsListActivity.this, R.layout.list_item, rows));
				}
			}

			@Override
			public void onFailed() {
				Toast.makeText(IndianaRecordsListActivity.this, R.string.failure, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
