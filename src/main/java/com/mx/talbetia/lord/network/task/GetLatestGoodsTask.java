/*
 * Fetches a page of goods by posting a caller-supplied JSON body, then merges the returned items
 * into the shared Database.latestGoodsList. getData builds a new HTTP client, posts json to URL
 * and parses the reply into a map. On code 1000 it does one of three things: it adopts the page as
 * the list, it empties the list first when isrefresh is set, or it appends the page unless the
 * page's last id matches the stored last id. The outcome is left in the code field, and network
 * failures are also recorded in exceptionType. onStateFinish and onStateError only forward to the
 * given callback.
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
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class GetLatestGoodsTask extends UtilityTask {

	/**
	 * Starts as "other" and changes to "socketException" only on a connect timeout or socket
	 * error. Nothing resets it, so a reused task keeps the last tag.
	 */
	private String exceptionType = "other";
	public static int networkStatus = 404;

	public String resultString;
	/**
	 * Public and non-final, so a caller can replace the endpoint before getData runs.
	 */
	public String URL = HttpURL.HTTP_LOGIN;
	public String json;
	public static final String TAG = "GetLatestGoodsTask";

	/*
	 * 1000正常 1001错误
	 */
	public int code = 0;
	/**
	 * When true, a successful reply empties the stored list before merging, so afterwards the list
	 * holds only this page.
	 */
	public boolean isrefresh;

	/**
	 * Passes an empty message to the superclass and leaves json and isrefresh unset, so json must
	 * be assigned before getData turns it into the request body.
	 */
	public GetLatestGoodsTask(String preDialogMessage, Context context) {
		super("", context);
	}

	/**
	 * @param preDialogMessage
	 *            -提示信息
	 * @param context
	 * @param relativeLayout
	 *            进度条
	 */
	public GetLatestGoodsTask(String preDialogMessage, Context context,
			ViewGroup relativeLayout, String stringJson, boolean isrefresh) {
		super(preDialogMessage, context, relativeLayout);
		this.json = stringJson;
		this.isrefresh = isrefresh;
	}

	public GetLatestGoodsTask(String string, Context context, String stringJson) {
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
			Log.d(TAG, "resultString == " + resultString);

			// 未能得到结果时报异常
			if (resultString == null || resultString.equals("")) {
				throw new Exception("执行未能得到正常的结果");
			}
			HashMap<String, Object> resultMap = JsonHelper.fromJson(
					resultString, new TypeToken<HashMap<String, Object>>() {
					});
			if (resultMap.get("code") != null && !resultMap.get("code").equals("")) {
				// The code goes through its string form into Double, so 1000.0 and "1000" both
				// give 1000.
				int code = Double
						.valueOf(resultMap.get("code").toString()).intValue();
				// A code other than 1000 or 1001 leaves this.code unchanged, which is 0 on a new
				// task.
				if (code == 1000) {
					this.code = 1000;
					ArrayList<LinkedHashTreeMap<String, Object>> cgoods = (ArrayList<LinkedHashTreeMap<String, Object>>) resultMap
							.get("result");

					// On the first successful load, the list object from the reply becomes the
					// shared list itself.
					if (Database.latestGoodsList == null) {
						Database.latestGoodsList = cgoods;
					} else {
						if (isrefresh && Database.latestGoodsList != null) {
							Database.latestGoodsList.removeAll(Database.latestGoodsList);
						}

						// New goods are appended only when the stored list is empty or the last id
						// of this page differs from the stored last id, so the same page fetched
						// twice is not added twice. An empty page adds nothing.
						if (Database.latestGoodsList.size() == 0
								|| cgoods.size() != 0 && !cgoods.get(cgoods.size() - 1).get("id")
										.equals(Database.latestGoodsList.get(Database.latestGoodsList.size() - 1).get("id"))) {
							// Example: the stored list ends with id 42 and the page ends with 57,
							// so every item of the page is appended. Had the page ended with 42,
							// nothing would be added.
							for (int i = 0; i < cgoods.size(); i++) {
								Database.latestGoodsList.add(cgoods.get(i));
							}
						}
					}
				} else if (code == 1001) {
					this.code = 1001;
				}
			}
		} catch (ConnectTimeoutException e) {
			// Timeouts and socket errors are tagged before being rethrown. Other exceptions keep
			// the "other" tag and are rethrown too, and the finally block shuts the client down in
			// each case.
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
