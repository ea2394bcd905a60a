/*
 * Sends one JSON body by HTTP POST to HttpURL.HTTP_LOGIN and reads back a JSON reply whose numeric
 * "code" decides the outcome. getData does the whole exchange. It builds a new client, posts the
 * json field as UTF-8, parses the reply into a map, and on code 1000 keeps the "result" object in
 * user_qmjf for the caller to read afterwards. Failures are logged, tagged in exceptionType and
 * rethrown. onStateFinish and onStateError only forward to the given TaskCallback.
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

import java.net.SocketException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class GetUserQMJFTask extends UtilityTask {
	public static final String TAG = "GetUserQMJFTask";
	public  static int networkStatus = 404;
	public String json;
	public String URL = HttpURL.HTTP_LOGIN;
	//返回码
	public int code;
	/**
	 * Set only when the reply code is 1000. Other outcomes leave it as it was, which is null on a
	 * new task, so check code before reading it.
	 */
	public LinkedHashTreeMap<String, Object> user_qmjf =null;
	
	public GetUserQMJFTask(String message, Context ctx) {
		super(message, ctx);
	}
	public GetUserQMJFTask(String message, Context ctx , String json) {
		super(message, ctx);
		this.json = json;
	}
	public GetUserQMJFTask(String message, Context ctx, ViewGroup group, String json) {
		super(message, ctx, group);
		this.json = json;
	}
	public String resultString;
	/**
	 * Stays "other" unless getData catches a connect timeout or a socket error, which sets it to
	 * "socketException" before rethrowing. Read it after getData has thrown.
	 */
	private String exceptionType = "other";
	public String getExceptionType() {
		return exceptionType;
	}
	
	@Override
	public void onPreStart() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getData() throws Exception {
		MyHttpclient mhc = new MyHttpclient();
		HttpClient httpClient = mhc.getHttpClient(15000, 15000);
		HttpPost httpPost = new HttpPost(URL);
        Log.d(TAG, "URL == "+URL);
        Log.d(TAG, "json == "+json);
		StringEntity entity = new StringEntity(json, "UTF-8");
		httpPost.setEntity(entity);
		try {
			
			HttpResponse response = httpClient.execute(httpPost);
			String resultString = EntityUtils.toString(response.getEntity());
			Log.d(TAG, "resultString == "+resultString);
			
			if (null != resultString && !resultString.equals("")) {

				HashMap<String, Object> result = JsonHelper.fromJson(resultString,
						new TypeToken<HashMap<String, Object>>(){});
				if (null != result.get("code") && !result.get("code").equals("")) {

					// The code is read through its string form, so both a number and a numeric
					// string work: a parsed 1000.0 or the text "1000" both become 1000. A code
					// other than 1000 or 1001 leaves the code field unchanged and does not throw.
					// A missing code does the same.
					if (Double.valueOf(result.get("code").toString()).intValue() == 1000) {
						code = 1000;

						// Unchecked cast. If "result" holds another type, the ClassCastException
						// is caught below, logged and rethrown as a general failure.
						user_qmjf = (LinkedHashTreeMap<String, Object>) result.get("result");

					}else if (null != result.get("code") && !result.get("code").toString().equals("")&&
							Double.valueOf(result.get("code").toString()).intValue() == 1001) {

						code = 1001;
						
					}
				}
			} else {
				// A null or empty body counts as a failure and leaves exceptionType as "other".
				throw new Exception("执行未能得到正常的结果");
			}
		} catch (ConnectTimeoutException e) {
			// Connect timeouts and socket errors share one tag, so callers can tell network
			// trouble apart from a bad reply.
			exceptionType = "socketException";
			Log.d(TAG, "" + e.getMessage());
			throw e;
		} catch (SocketException e) {
			exceptionType = "socketException";
			Log.d(TAG, "" + e.getMessage());
			throw e;
		}catch(Exception e){
			Log.d(TAG, "" + e.getMessage());
			throw e;
		}finally {
			// 释放连接
			httpClient.getConnectionManager().shutdown();
		}
	}

	@Override
	public void onStateFinish(TaskCallback cb) {
		cb.onSucceed();
	}

	@Override
	public void onStateError(TaskCallback cb) {
		cb.onFailed();
	}
}
