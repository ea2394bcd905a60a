/*
 * Fetches a category list with a JSON POST to HTTP_LOGIN and keeps the reply's result array in
 * this task's own babyCategoryList field, not in Database. On reply code 1000 the field is
 * replaced by the new list, on 1001 code is set to 1001, and an empty reply throws. Network errors
 * set exceptionType to "socketException" before being rethrown, and the finally block shuts down
 * the connection manager in every case.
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

public class GetStoreBabyCategoryListTask extends UtilityTask {
	public static final String TAG = "GetStoreBabyCategoryListTask";
	public static int networkStatus = 404;
	public String resultString;
	public String URL = HttpURL.HTTP_LOGIN;
	
	public String json;
	public boolean isrefresh;// 是否刷新
	public int code = 0;//返回码
	/**
	 * Instance state only. It is null until the first successful reply and afterwards holds the
	 * latest page, since each success replaces it.
	 */
	public ArrayList<LinkedHashTreeMap<String, Object>> babyCategoryList = null;

	private String exceptionType = "other";

	public String getExceptionType() {
		return exceptionType;
	}

	public GetStoreBabyCategoryListTask(String preDialogMessage, Context context) {
		// Ignores preDialogMessage and leaves json null. json must be assigned before getData
		// runs, because the request body is built from it.
		super("", context);
	}

	public GetStoreBabyCategoryListTask(String preDialogMessage, Context context, String json) {
		super(preDialogMessage, context);
		this.json = json;
	}

	public GetStoreBabyCategoryListTask(String preDialogMessage, Context context, ViewGroup view, String json, boolean isrefresh) {
		super(preDialogMessage, context, view);
		this.json = json;
		this.isrefresh = isrefresh;
	}

	@Override
	public void getData() throws Exception {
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
			if (resultString != null && !resultString.equals("")) {
				HashMap<String, Object> resultMap = JsonHelper.fromJson(resultString, new TypeToken<HashMap<String, Object>>() {});

				if (resultMap.get("code") != null && !resultMap.get("code").equals("")) {
					// The code is compared after parsing its string form, so both 1000.0 and
					// "1000" match. A code such as 1002 leaves both code and babyCategoryList
					// unchanged.
					if (Double.valueOf(resultMap.get("code").toString()).intValue() == 1000) {
						code = 1000;
						ArrayList<LinkedHashTreeMap<String, Object>> list = (ArrayList<LinkedHashTreeMap<String, Object>>) resultMap.get("result");

						if (babyCategoryList == null) {
							babyCategoryList = list;
						}else{
							if (isrefresh) {
								if(babyCategoryList != null){
									// Clearing the old list in place before the reassignment below
									// empties it for anyone still holding that reference. Without
									// isrefresh, the old list is kept intact and only dropped from
									// this field.
									babyCategoryList.removeAll(babyCategoryList);
								}
							}
							// Both paths end with the new page as the list, so pages never
							// accumulate here, unlike the Database-backed tasks.
							babyCategoryList = list;
						}

					} else if (resultMap.get("code") != null || !resultMap.get("code").toString().equals("")) {
						if (Double.valueOf(resultMap.get("code").toString()).intValue() == 1001) {
							code = 1001;
						}
					}
				}
			} else {throw new Exception("执行未能得到正常的结果");}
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
	public void onPreStart() {}

	@Override
	public void onStateFinish(TaskCallback taskCallBack) {taskCallBack.onSucceed();}

	@Override
	public void onStateError(TaskCallback taskCallBack) {taskCallBack.onFailed();}
}
