/*
 * Loads one page of a mall category's products and merges it into the shared static
 * Database.product_list. getData posts json to URL and checks the reply code: 1000 means success,
 * and 1001 is recorded alone. On success the reply's "result" array is either adopted as the
 * shared list or appended to it, after an optional clear when isrefresh is set. Timeouts and
 * socket errors mark exceptionType as "socketException", and every failure is logged and rethrown.
 * The state hooks only forward to the TaskCallback.
 */
package com.mx.talbetia.lord.network.task.orderTask;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.net.http.MyHttpclient;
import com.mx.talbetia.lord.network.task.UtilityTask;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class GetMallTypeProductListTask extends UtilityTask {
	public static final String TAG = "GetMallTypeProductListTask";

	public String URL = HttpURL.HTTP_LOGIN;
	public String json;
	public String resultString;
	private String exceptionType = "other";
	public static int networkStatus = 404;
	public int code = 0;

	/**
	 * When true, a successful reply empties the shared product list before the new page is added,
	 * so the list restarts from that page.
	 */
	public boolean isrefresh;

	public GetMallTypeProductListTask(String preDialogMessage, Context context) {
		super("", context);
	}

	public GetMallTypeProductListTask(String preDialogMessage, Context context,
			ViewGroup parentViewGroup, String json, boolean isrefresh) {
		super(preDialogMessage, context, parentViewGroup);
		this.json = json;
		this.isrefresh = isrefresh;
	}

	public GetMallTypeProductListTask(String preDialogMessage, Context context,
			String json) {
		super(preDialogMessage, context);
		this.json = json;
	}

	public String getExceptionType() {
		return exceptionType;
	}

	@Override
	public void onPreStart() {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void getData() throws Exception {
		// A fresh client is built per call and shut down in the finally block, even when the
		// exception is rethrown.
		HttpClient httpclient = new MyHttpclient().getHttpClient(15000, 15000);
		HttpPost httppost = new HttpPost(URL);
		Log.d(TAG, "URL == " + URL);
		Log.d(TAG, "json == " + json);
		StringEntity postEntity = new StringEntity(json, "UTF-8");
		httppost.setEntity(postEntity);
		try {

			HttpResponse response = httpclient.execute(httppost);

			String resultString = EntityUtils.toString(response.getEntity());

			Log.d(TAG, "resultString == " + resultString);
			Log.i("resultString", "resultString MTGOOD== " + resultString);

			if (resultString == null || resultString.equals("")) {
				throw new Exception("执行未能得到正常的结果");
			}

			HashMap<String, Object> responseMap = JsonHelper.fromJson(
					resultString, new TypeToken<HashMap<String, Object>>() {
					});

			// The code text is parsed as a double and truncated, so "1001.0" selects the 1001
			// branch. Any other value leaves code unchanged, and getData still returns normally.
			if (responseMap.get("code") == null
					|| responseMap.get("code").equals("")
					|| (Double.valueOf(responseMap.get("code").toString())
							.intValue()) != 1000) {
				if (responseMap.get("code") != null
						&& !responseMap.get("code").toString().equals("")
						&& (Double.valueOf(responseMap.get("code").toString())
								.intValue()) == 1001) {
					code = 1001;
				}
			} else {
				// code becomes 1000 before the cast below, so a "result" of another type throws
				// with code already at 1000.
				code = 1000;
				ArrayList<LinkedHashTreeMap<String, Object>> result = (ArrayList<LinkedHashTreeMap<String, Object>>) responseMap
						.get("result");
				// On the first load, the reply's own list object becomes the shared list, and
				// later pages are appended to that same object.
				if (Database.product_list == null) {
					Database.product_list = result;
				} else {
					if (isrefresh && Database.product_list != null) {
						// After this clear the size is 0, so the check below appends the fresh
						// page without comparing ids.
						Database.product_list.removeAll(Database.product_list);
					}
					// Append only when the last id differs, so the same page is not added twice
					if (Database.product_list.size() == 0
							|| result.size() != 0 && !(result.get(result.size() - 1).get("id")
									.equals(Database.product_list
											.get(Database.product_list.size() - 1)
											.get("id")))) {
						// Example: the stored list ends with id 42.0. A page ending in 42.0 is
						// skipped, one ending in 57.0 is appended, and an empty page adds nothing.
						for (int i = 0; i < result.size(); i++) {
							Database.product_list.add(result.get(i));
						}
					}

				}
			}

		} catch (ConnectTimeoutException e) {
			// ConnectTimeoutException and SocketException are caught separately because neither
			// extends the other, yet both map to "socketException". Other failures leave
			// exceptionType as it was.
			exceptionType = "socketException";
			Log.d(TAG, "" + e.getMessage());
			throw e;
		} catch (SocketException e) {
			exceptionType = "socketException";
			Log.d(TAG, "" + e.getMessage());
			throw e;
		} catch (Exception e) {
			Log.d(TAG, "" + e.getMessage());
			throw e;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	@Override
	public void onStateFinish(TaskCallback taskCallBack) {
		// Forwards success whatever value code holds.
		taskCallBack.onSucceed();
	}

	@Override
	public void onStateError(TaskCallback taskCallBack) {
		taskCallBack.onFailed();
	}

}
