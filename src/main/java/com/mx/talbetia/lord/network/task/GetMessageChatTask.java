/*
 * Fetches chat messages by posting json to HttpURL.HTTP_LOGIN on a new HTTP client for each call.
 * The raw reply is kept in strings, and on code 1000 the reply's "result" list goes into
 * chat_list. Any other or missing code sets code to 1001. Connect timeouts and socket errors set
 * exceptionType, every exception is logged and rethrown, and the client is shut down in every
 * case. onStateFinish and onStateError only forward to the callback.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.net.http.MyHttpclient;
import com.mx.store55964.R;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class GetMessageChatTask extends UtilityTask {

	/**
	 * "other" by default. Only network exceptions set it to "socketException", and nothing resets
	 * it.
	 */
	private String exceptionType = "other";
	public static int networkStatus = 404;

	public String resultString;
	public String URL = HttpURL.HTTP_LOGIN;
	public String json;
	public static final String TAG = "GetMessageChatTask";
	public String result = "";
	/**
	 * Null until a reply with code 1000 arrives, and null again if that reply lacks "result".
	 */
	public ArrayList<LinkedHashTreeMap<String, String>> chat_list = null;

	public int code = 0;
	/**
	 * Holds the raw body from the last request that returned one, including an empty body that
	 * getData then rejects by throwing.
	 */
	public String strings = "";

	/**
	 * Leaves json null, so assign it before getData sends it as the request body.
	 */
	public GetMessageChatTask(String string, Context context) {
		super(string, context);
	}

	/**
	 * @param string
	 *            -提示信息
	 * @param context
	 * @param relativeLayout
	 *            进度条
	 */
	public GetMessageChatTask(String string, Context context,
			ViewGroup relativeLayout, String stringJson) {
		super(string, context, relativeLayout);
		this.json = stringJson;
	}

	public GetMessageChatTask(String string, Context context, String stringJson) {
		super(string, context);
		this.json = stringJson;
	}

	@Override
	public void onStateFinish(TaskCallback taskCallBack) {
		taskCallBack.onSucceed();

	}

	/**
	 * 得到异常的类型
	 * 
	 * @return
	 */
	public String getExceptionType() {
		return exceptionType;
	}

	@Override
	public void onStateError(TaskCallback taskCallBack) {
		taskCallBack.onFailed();

	}

	@Override
	public void getData() throws Exception {
		HttpClient httpclient = new MyHttpclient().getHttpClient(15000, 15000);
		HttpPost httpPost = new HttpPost(URL);
		Log.d(TAG, "URL == " + URL);
		Log.d(TAG, "json == " + json);
		StringEntity stringEntity = new StringEntity(json, "UTF-8");
		httpPost.setEntity(stringEntity);
		try {
			HttpResponse httpResponse = httpclient.execute(httpPost);
			String resultString = EntityUtils.toString(httpResponse.getEntity());
			strings = resultString;
			Log.d(TAG, "resultString == " + resultString);
			Log.i("resultString", "resultString 单条消息== " + resultString);

			// 未能得到结果时报异常
			if (resultString == null || resultString.equals("")) {
				// The message is read from the string resource failed_to_get through the inherited
				// context.
				throw new Exception(context.getResources().getString(R.string.failed_to_get));
			}
			HashMap<String, Object> resultMap = JsonHelper.fromJson(
					resultString, new TypeToken<HashMap<String, Object>>() {
					});

			if (resultMap.get("code") != null
					&& !resultMap.get("code").equals("")) {
				// The string-to-Double step treats 1000, 1000.0 and "1000" alike, and each gives
				// 1000.
				int code = Double
						.valueOf(resultMap.get("code").toString()).intValue();
				if (code == 1000) {
					this.code = 1000;
					// Only the ArrayList type is checked at this cast. A non-list result throws
					// ClassCastException here, while wrong element types fail only where elements
					// are read.
					chat_list = (ArrayList<LinkedHashTreeMap<String, String>>) resultMap
							.get("result");
				} else {
					this.code = 1001;
				}
			} else {
				// A reply without a code is also reported as 1001.
				this.code = 1001;
			}
		} catch (ConnectTimeoutException e) {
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
			// 释放连接
			httpclient.getConnectionManager().shutdown();
		}
	}

	@Override
	public void onPreStart() {

	}

}
