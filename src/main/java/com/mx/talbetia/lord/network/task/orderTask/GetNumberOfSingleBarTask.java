/*
 * Fetches a single map of counts from the HTTP_LOGIN6 address. getData posts json, reads the reply
 * code, and on 1000 stores the reply's "result" object in numSingleBar, clearing the previous map
 * first. A 1001 reply only records the code. Connection timeouts and socket errors set
 * exceptionType before every failure is logged and rethrown. The TaskCallback hooks forward
 * success or failure without looking at code.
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
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class GetNumberOfSingleBarTask extends UtilityTask {
	public static final String TAG = "GetNumberOfSingleBarTask";
	/**
	 * 服务器地址
	 */
	public String URL = HttpURL.HTTP_LOGIN6;
	/**
	 * 请求的json串
	 */
	public String json;
	public String resultString;
	private String exceptionType = "other";

	/**
	 * Replaced on each reply with code 1000, and becomes null when that reply has no "result".
	 */
	public LinkedHashTreeMap<String, Object> numSingleBar = null;
	/**
	 * 当前网络状态
	 */
	public static int networkStatus = 404;
	public int code = 0;

	public GetNumberOfSingleBarTask(String preDialogMessage, Context context,
			ViewGroup parentViewGroup, String json) {
		super(preDialogMessage, context, parentViewGroup);
		this.json = json;
	}

	public GetNumberOfSingleBarTask(String preDialogMessage, Context context,
			String json) {
		super(preDialogMessage, context);
		this.json = json;
	}

	/**
	 * No json is set here, so it must be assigned before getData runs.
	 */
	public GetNumberOfSingleBarTask(String preDialogMessage, Context context) {
		super(preDialogMessage, context);
	}

	public String getExceptionType() {
		return exceptionType;
	}

	@Override
	public void onPreStart() {

	}

	@Override
	public void getData() throws Exception {
		// A client is created per call and shut down in the finally block.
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

			// The code text is parsed as a double and truncated, so "1001.0" records 1001. Other
			// values leave code unchanged.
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
				// Set before the cast, so a "result" of another type throws with code already at
				// 1000.
				code = 1000;
				LinkedHashTreeMap<String, Object> result = (LinkedHashTreeMap<String, Object>) responseMap
						.get("result");
				if (numSingleBar == null) {
					numSingleBar = result;
				} else {
					// The old map object is emptied in place, so any view or caller still holding
					// it sees no entries once a new reply arrives.
					numSingleBar.clear();
					numSingleBar = result;
				}
			}

		} catch (ConnectTimeoutException e) {
			// Both network exception types are marked "socketException". Other failures leave
			// exceptionType at its earlier value, "other" on a fresh task.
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
		// Reports success regardless of code.
		taskCallBack.onSucceed();
	}

	@Override
	public void onStateError(TaskCallback taskCallBack) {
		taskCallBack.onFailed();
	}

}
