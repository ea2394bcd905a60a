/*
 * Sends a MESSAGE request with the mall id and whatever token exists. It lists each message's
 * "title" when GetMessageListTask reports code 1000 and a non-null message_list. Other codes leave
 * the list empty without notice, and a failed task shows the failure toast.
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
import com.mx.talbetia.lord.network.task.GetMessageListTask;
import com.mx.store55964.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The message box, one row per message title. The handed "FROM_LAY" is the task's type; it opens
 * without an account, so the token is "" then.
 */
public class MessageBoxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		((TextView) findViewById(R.id.title_name)).setText(R.string.the_message_box);

		Map<String, String> param = new HashMap<String, String>();
		param.put("mid", Constant.MID);
		// A null USER_MAP and a map without "token" both fall through to the empty token, so this
		// page never needs a login first.
		if (Database.USER_MAP != null && Database.USER_MAP.get("token") != null) {
			param.put("token", Database.USER_MAP.get("token"));
		} else {
			param.put("token", "");
		}
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("request", "MESSAGE");
		request.put("param", param);

		// getStringExtra returns null when the FROM_LAY extra is absent, and that null is passed
		// to the task as is.
		final GetMessageListTask messageListTask = new GetMessageListTask("", this, null, JsonHelper.toJson(request),
				getIntent().getStringExtra("FROM_LAY"));
		messageListTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				if (messageListTask.code == 1000 && messageListTask.message_list != null) {
					ArrayList<String> rows = new ArrayList<String>();
					for (LinkedHashTreeMap<String, Object> message : messageListTask.message_list) {
						// A message without a title shows as "null", since a null value plus ""
						// gives that text.
						rows.add(message.get("title") + "");
					}
					((ListView) findViewById(R.id.list_view)).setAdapter(new ArrayAdapter<String>(MessageBoxActivity.this,
							R.layout.list_item, rows));
				}
			}

			@Override
			public void onFailed() {
				Toast.makeText(MessageBoxActivity.this, R.string.failure, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
