/*
 * Fetches the mall category list. getData posts the json string to URL, parses the reply into a
 * map, and when the reply code is 1000 stores the reply's "result" array in mallTypeList. The
 * reply status ends up in code, and connect or socket failures set exceptionType before the
 * exception is rethrown. onStateFinish and onStateError only forward to the TaskCallback, so
 * callers read mallTypeList, code and getExceptionType themselves.
 */
package com.mx.talbetia.lord.network.task.orderTask;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.mx.talbetia.lord.common.util.JsonHelper;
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

public class GetMallTypeListTask extends UtilityTask {
	public static final String TAG = "GetMallTypeListTask";

	public String URL = HttpURL.HTTP_LOGIN;
	public String json;
	public String resultString;
	private String exceptionType = "other";
	public static int networkStatus = 404;
	/**
	 * Starts at 0 and is only ever set to 1000 or 1001, never reset. A reused task therefore keeps
	 * the previous value when a later reply carries another code.
	 */
	public int code = 0;

	/** 商城分类列表 */
	public ArrayList<LinkedHashTreeMap<String, Object>> mallTypeList = null;
	public boolean isrefresh;

	public GetMallTypeListTask(String preDialogMessage, Context context) {
		super("", context);
	}

	public GetMallTypeListTask(String preDialogMessage, Context context,
			ViewGroup parentViewGroup, String json, boolean isrefresh) {
		super(preDialogMessage, context, parentViewGroup);
		this.json = json;
		this.isrefresh = isrefresh;
	}

	public GetMallTypeListTask(String preDialogMessage, Context context, String json) {
		super(preDialogMessage, context);
		this.json = json;
	}

	public String getExceptionType() {
		return exceptionType;
	}

	@Override
	public void onPreStart() {

	}

	@Override
	public void getData() throws Exception {
		// Each call builds its own client, and the finally block shuts it down on every exit from
		// the try.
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

			if (resultString == null || resultString.equals("")) {
				throw new Exception("执行未能得到正常的结果");
			}

			HashMap<String, Object> responseMap = JsonHelper.fromJson(
					resultString, new TypeToken<HashMap<String, Object>>() {
					});

			// The code is compared through its text parsed as a double and truncated, so "1000.0"
			// gives 1000. A non-numeric code makes Double.valueOf throw, and the generic catch
			// logs and rethrows it.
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
				// code is set before the cast, so a "result" of another type throws with code
				// already at 1000 and mallTypeList unchanged.
				code = 1000;
				ArrayList<LinkedHashTreeMap<String, Object>> result = (ArrayList<LinkedHashTreeMap<String, Object>>) responseMap
						.get("result");
				// A missing "result" stores null. Otherwise the old list object is emptied in
				// place before the field moves to the new one, so anything else still holding the
				// old list sees it empty.
				if (mallTypeList == null) {
					mallTypeList = result;
				} else {
					if (isrefresh && mallTypeList != null) {
						mallTypeList.removeAll(mallTypeList);
					}
					mallTypeList.removeAll(mallTypeList);
					mallTypeList = result;
				}

			}

		} catch (ConnectTimeoutException e) {
			// In Apache HttpClient, ConnectTimeoutException derives from InterruptedIOException
			// rather than SocketException, so it needs its own catch to be marked the same way.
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
		// Reports success without looking at code.
		taskCallBack.onSucceed();
	}

	@Override
	public void onStateError(TaskCallback taskCallBack) {
		taskCallBack.onFailed();
	}

}
