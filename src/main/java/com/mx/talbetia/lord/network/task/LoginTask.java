/*
 * Posts a login JSON body to HttpURL.HTTP_LOGIN5 and updates the process-wide user map
 * Database.USER_MAP from the reply. getData builds a new client, sends the json field as UTF-8,
 * parses the reply into a map and branches on its numeric "code". A code of 1000 with a non-empty
 * result stores that result as the current user. A 1000 reply with an empty result, a 1001, an
 * unknown code or a missing code all clear the map. code ends as 1000 or 1001, other outcomes
 * throw, and onStateFinish and onStateError forward to the TaskCallback.
 */
package com.mx.talbetia.lord.network.task;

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

import java.net.SocketException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class LoginTask extends UtilityTask {
	public static final String TAG = "LoginTask";
	public  static int networkStatus = 404;
	/**
	 * Set only by the four-argument constructor. The other two leave it null.
	 */
	public Context context;
	public String json;

	public String URL = HttpURL.HTTP_LOGIN5;

	//返回码
	public int code = 0;

	public LoginTask(String message, Context ctx) {
		super(message, ctx);
	}
	public LoginTask(String message, Context ctx , String json) {
		super(message, ctx);
		this.json = json;
	}

	public LoginTask(String message, Context ctx, ViewGroup group, String json) {
		super(message, ctx, group);
		this.json = json;
		this.context = ctx;
	}
	public String resultString;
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
		HttpClient httpClient = mhc.getHttpClient(30000, 30000);
		HttpPost httpPost = new HttpPost(URL);
        Log.d(TAG, "URL == "+URL);
		StringEntity entity = new StringEntity(json, "UTF-8");
		httpPost.setEntity(entity);
		try {

			HttpResponse response = httpClient.execute(httpPost);
			String resultString = EntityUtils.toString(response.getEntity());
			Log.d(TAG, "resultString == "+resultString);
			Log.i("resultString", "resultString 登录 == "+resultString);


			if (null != resultString && !resultString.equals("")) {

				HashMap<String, Object> result = JsonHelper.fromJson(resultString,
						new TypeToken<HashMap<String, Object>>(){});
				// A null parse result is checked here, so a reply that parses to nothing lands in
				// the else branch, which clears the user map and throws.
				if (null != result && null != result.get("code") && !result.get("code").equals("")) {

					// The code goes through its string form, so a parsed 1000.0 or the text "1000"
					// both compare equal to 1000.
					if (Double.valueOf(result.get("code").toString()).intValue() == 1000) {
						if (null != result.get("result") && !result.get("result").equals("")) {

							// Unchecked cast. A non-map result throws ClassCastException, which
							// the general catch logs and rethrows.
							LinkedHashTreeMap<String, String> user_map = (LinkedHashTreeMap<String, String>) result.get("result");


							code = 1000;

							// Clearing the old map before replacing it also empties it for any
							// code still holding the previous USER_MAP reference. The new map then
							// becomes the shared instance.
							if (Database.USER_MAP==null) {
								Database.USER_MAP = user_map;
							}else{
								Database.USER_MAP.clear();
								Database.USER_MAP = user_map;
							}
						}else{
							// A success code without a user object is treated like a rejected
							// login: code becomes 1001 and the stored user is wiped.
							code = 1001;
							if (Database.USER_MAP!=null) {
								Database.USER_MAP.clear();
							}
						}

					}else if (null != result.get("code") && !result.get("code").equals("")&&
							Double.valueOf(result.get("code").toString()).intValue() == 1001) {

						code = 1001;
						if (Database.USER_MAP!=null) {
							Database.USER_MAP.clear();
						}

					} else{
						// Any code other than 1000 or 1001 clears the stored user and fails the
						// task, unlike GetUserQMJFTask, which ignores unknown codes.
						if (Database.USER_MAP!=null) {
							Database.USER_MAP.clear();
						}
						throw new Exception("执行未能得到正常的结果");
					}
				} else {
					if (Database.USER_MAP!=null) {
						Database.USER_MAP.clear();
					}
					throw new Exception("执行未能得到正常的结果");
				}
			} else {
				// An empty body throws without touching USER_MAP, so the previous user survives
				// this case.
				throw new Exception("执行未能得到正常的结果");
			}
		} catch (ConnectTimeoutException e) {
			// Connect timeouts and socket errors are tagged "socketException". Any other failure
			// keeps "other".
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
