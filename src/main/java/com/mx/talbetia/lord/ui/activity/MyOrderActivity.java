/*
 * Reads the optional "status" filter and sends an ORDERLIST request with the mall id, token and
 * status. On code 1000 with a non-null ORDER_LIST it lists each order's "ordercode". Other codes
 * show an empty list without a message, and a failed task shows the failure toast.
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
import com.mx.talbetia.lord.network.task.orderTask.GetOrderListTask;
import com.mx.store55964.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The user's orders, one row per order code. The handed "status" ("1" 待付款, "2" 待发货,
 * "3" 待收货) is sent as it is; without one, "" asks for all orders.
 */
public class MyOrderActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		((TextView) findViewById(R.id.title_name)).setText(R.string.my_orders);

		String status = getIntent().getStringExtra("status");
		Map<String, String> param = new HashMap<String, String>();
		param.put("mid", Constant.MID);
		// A completed login is required, because the token comes straight from USER_MAP.
		param.put("token", Database.USER_MAP.get("token"));
		// Substituting "" means the status key always carries a String value in the request.
		param.put("status", status == null ? "" : status);
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("request", "ORDERLIST");
		request.put("param", param);

		// Final, so the callback can read code and ORDER_LIST once the task ends.
		final GetOrderListTask orderListTask = new GetOrderListTask("", this, JsonHelper.toJson(request));
		orderListTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				if (orderListTask.code == 1000 && orderListTask.ORDER_LIST != null) {
					ArrayList<String> rows = new ArrayList<String>();
					for (LinkedHashTreeMap<String, Object> order : orderListTask.ORDER_LIST) {
						// An order without an ordercode shows as the text "null".
						rows.add(order.get("ordercode") + "");
					}
					((ListView) findViewById(R.id.list_view)).setAdapter(new ArrayAdapter<String>(MyOrderActivity.this,
							R.layout.list_item, rows));
				}
			}

			@Override
			public void onFailed() {
				Toast.makeText(MyOrderActivity.this, R.string.failure, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
