/*
 * Posts a JSON body to one of two endpoints chosen by type. When the reply's code is 1000, it
 * stores the reply's result object in the public ORDER_DETAIL_MAP. getData does the network work
 * and throws on an empty reply or on code 1001. onStateFinish and onStateError pass the outcome to
 * the TaskCallback's onSucceed and onFailed. Connection failures are recorded in exceptionType
 * before being rethrown, so a caller can tell a network fault from other failures.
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

public class GetOrderMessageTask extends UtilityTask {

	public static final String TAG = "GetAddresstMessageTask";
	public static int networkStatus = 404;
	public String resultString;
	public String URL = HttpURL.HTTP_LOGIN6;

	public String json;
	public String type;
	
	
	public LinkedHashTreeMap<String, Object> ORDER_DETAIL_MAP = null;

	/**
	 * Stays "other" unless a connect timeout or socket error is caught, which sets it to
	 * "socketException". It is never reset, so a reused task keeps the last network error.
	 */
	private String exceptionType = "other";

	public String getExceptionType() {
		return exceptionType;
	}

	public GetOrderMessageTask(String preDialogMessage, Context context) {
		super(preDialogMessage, context);
	}

	public GetOrderMessageTask(String preDialogMessage, Context context, String json) {
		super(preDialogMessage, context);
		this.json = json;
	}
	
	public GetOrderMessageTask(String preDialogMessage, Context context, ViewGroup view, String json, String type) {
		super(preDialogMessage, context, view);
		this.json = json;
		this.type = type;
	}

	@Override
	public void getData() throws Exception {
		// type must be non-null here, and only the five-argument constructor sets it. "1" selects
		// HTTP_LOGIN6, "2" selects HTTP_LOGIN7, and any other value keeps the current URL.
		if(type.equals("1")){
			URL = HttpURL.HTTP_LOGIN6;
		}else if(type.equals("2")){
			URL = HttpURL.HTTP_LOGIN7;
		}
		// Each call builds a fresh client, and the finally block shuts down its connection manager
		// whether the request succeeds or throws.
		HttpClient httpclient = new MyHttpclient().getHttpClient(15000, 15000);
		HttpPost httpPost = new HttpPost(URL);
		Log.d(TAG, "URL == " + URL);
		Log.d(TAG, "json == " + json);
		StringEntity entity = new StringEntity(json, "UTF-8");
		httpPost.setEntity(entity);
		try {
			HttpResponse response = httpclient.execute(httpPost);
			String resultString = EntityUtils.toString(response.getEntity());
			Log.d(TAG, "resultString == " + resultString);
			Log.i("resultString", "resultString OINFO== " + resultString);
			if (resultString != null && !resultString.equals("")) {
				HashMap<String, Object> resultMap = JsonHelper.fromJson(
						resultString,
						new TypeToken<HashMap<String, Object>>() {
						});

				// The code is parsed from its string form, so a numeric 1000.0 and a text "1000"
				// both become 1000. A missing code, or any code other than 1000 and 1001, returns
				// normally and leaves ORDER_DETAIL_MAP as it was.
				if (resultMap.get("code") != null
						&& !resultMap.get("code").equals("")) {
					if (Double.valueOf(resultMap.get("code").toString())
							.intValue() == 1000) {
						ORDER_DETAIL_MAP = (LinkedHashTreeMap<String, Object>) resultMap
								.get("result");
					} else if (resultMap.get("code") != null
							|| !resultMap.get("code").toString().equals("")) {
						if (Double.valueOf(resultMap.get("code").toString())
								.intValue() == 1001) {
							throw new Exception("执行未能得到正常的结果");
						}
					}
				}
			} else {
				throw new Exception("执行未能得到正常的结果");
			}
		} catch (ConnectTimeoutException e) {
			exceptionType = "socketException";
			Log.d(TAG, e.getMessage() + "");
			throw e;
		} catch (SocketException e) {
			exceptionType = "socketException";
			Log.d(TAG, e.getMessage() + "");
			throw e;
		} catch (Exception e) {
			Log.d(TAG, e.getMessage() + "");
			throw e;
		} finally {
			httpclient.getConnectionManager().shutdown();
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
