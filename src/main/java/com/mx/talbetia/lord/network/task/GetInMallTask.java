/*
 * Posts a JSON body to a fixed endpoint and records only the reply's result code, with no list
 * handling. A code of 1000 or 1001 is copied into the public code field, while any other or
 * missing code leaves code as it was, 0 on a fresh task. Connect timeouts and socket errors are
 * tagged in exceptionType, and every failure, including an empty body, is rethrown from getData.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.net.http.MyHttpclient;

import java.net.SocketException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class GetInMallTask extends UtilityTask{
	
	public String URL = HttpURL.HTTP_LOGIN;
	public static final String TAG = "GetInMallTask";
	public static int networkStatus = 404;
	/**
	 * 0 on a fresh task; set only for reply codes 1000 and 1001.
	 */
	public int code;
	/**
	 * Sent as the whole request body, UTF-8 encoded; only the three- and four-argument
	 * constructors set it.
	 */
	public String json;
	private String exceptionType = "other";
	public String resultString;

	public GetInMallTask(String preDialogMsg,
			Context context) {
		super(preDialogMsg, context);

	}

	public GetInMallTask(String preDialogMessage, final Context context,
			final ViewGroup target, String json) {
		super(preDialogMessage, context, target);
		this.json = json;
	}

	public GetInMallTask(String preDialogMessage, final Context context,
			final String json) {
		super(preDialogMessage, context);
		this.json = json;
	}

	/**
	 * After getData throws, socketException marks a connect timeout or socket error, and other
	 * marks the rest.
	 */
	public String getExceptionType() {
		return this.exceptionType;
	}

	@Override
	public void getData() throws Exception {

		HttpClient client = new MyHttpclient().getHttpClient(
				15000, 15000);
		HttpPost httpPost = new HttpPost(URL);
		Log.d(TAG, "URL == " + URL);
		Log.d(TAG, "json == " + json);
		StringEntity entity = new StringEntity(json, "UTF-8");
		httpPost.setEntity(entity);

		try {
			HttpResponse httpResponse = client.execute(httpPost);
			String resultString = EntityUtils.toString(httpResponse.getEntity());
			Log.d(TAG, "resultString == " + resultString);
			Log.i("resultString", "resultString 入驻== " + resultString);

			if (null == resultString || resultString.equals("")) {
				// An empty body is reported as an exception with a fixed message rather than
				// through code.
				throw new Exception("执行未能得到正常的结果");
			}

			HashMap<String, Object> map = JsonHelper.fromJson(resultString, new TypeToken<HashMap<String, Object>>() {
					});

			if (null != map.get("code") && !map.get("code").equals("")) {
				// Gson parses JSON numbers into Double in an untyped map, so 1000 comes back as
				// 1000.0 and intValue gives 1000.
				if (Double.valueOf(map.get("code").toString()).intValue() == 1000) {
					
					code = 1000;
					
				} else if (Double.valueOf(map.get("code").toString()).intValue() == 1001) {
					
					code = 1001;
				}
			}

		} catch (ConnectTimeoutException timeOut) {
			// Only these two network errors change exceptionType, letting callers separate them
			// from parse or server failures.
			this.exceptionType = "socketException";
			Log.d(TAG, "" + timeOut.getMessage());
			throw timeOut;
		} catch (SocketException socketException) {
			this.exceptionType = "socketException";
			Log.d(TAG, "" + socketException.getMessage());
			throw socketException;
		} catch (Exception exception) {
			Log.d(TAG, "" + exception.getMessage());
			throw exception;
		} finally {
			// Runs whether the request succeeds or throws, so each getData call shuts down the
			// client it created.
			client.getConnectionManager().shutdown();
		}
	}

	@Override
	public void onPreStart() {
	}

	@Override
	public void onStateFinish(TaskCallback taskCallBack) {
		taskCallBack.onSucceed();
	}

	@Override
	public void onStateError(TaskCallback taskCallBack) {
		taskCallBack.onFailed();
	}
}
