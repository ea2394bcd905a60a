/*
 * Fetches one page of a list with a JSON POST to HTTP_LOGIN and merges it into the shared static
 * Database.snapUpList, which outlives the task instance. getData sets code to 1000 on success or
 * to 1001 on that reply code, leaves it at 0 otherwise, and throws on an empty reply. Network
 * errors also set exceptionType before being rethrown. isrefresh decides whether the stored list
 * is cleared before the page is added, and the last item's gid stops the same page from being
 * added twice.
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

public class GetSnapUpListTask extends UtilityTask {

	public static final String TAG = "GetSnapUpListTask";
	public static int networkStatus = 404;
	public String resultString;
	public String URL = HttpURL.HTTP_LOGIN;

	public String json;
	
	public boolean isrefresh;// 是否刷新

	/**
	 * Starts at 0 and is not reset between calls. A reply code other than 1000 or 1001 leaves it
	 * unchanged, so the caller can tell those cases apart.
	 */
	public int code = 0;
	
	
	

	private String exceptionType = "other";

	public String getExceptionType() {
		return exceptionType;
	}

	public GetSnapUpListTask(String preDialogMessage, Context context) {
		// Passes an empty dialog message instead of preDialogMessage and leaves json unset. json
		// must be assigned before getData runs, because StringEntity needs a non-null body.
		super("", context);
	}

	public GetSnapUpListTask(String preDialogMessage, Context context, String json) {
		super(preDialogMessage, context);
		this.json = json;
	}
	
	public GetSnapUpListTask(String preDialogMessage, Context context, ViewGroup view, String json, boolean isrefresh) {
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

				if (resultMap.get("code") != null
						&& !resultMap.get("code").equals("")) {
					if (Double.valueOf(resultMap.get("code").toString()).intValue() == 1000) {
						code = 1000;
						ArrayList<LinkedHashTreeMap<String, Object>> list =  (ArrayList<LinkedHashTreeMap<String, Object>>) resultMap.get("result");
						
						if (Database.snapUpList == null) {
							// On the first load the page list itself becomes Database.snapUpList
							// rather than a copy, so later pages are appended to this same object.
							Database.snapUpList = list;
						} else {
							if (isrefresh) {
								if(Database.snapUpList != null){
									// Removing all of the list's own elements empties it in place,
									// so any other holder of this list sees it cleared too.
									Database.snapUpList.removeAll(Database.snapUpList);
								}
								
							}
							// append only when the last item is not already present
							if ( Database.snapUpList == null || Database.snapUpList.size() != 0
									&& list.size() != 0 && list.get(list.size() - 1).get("gid")
											.equals(Database.snapUpList.get(Database.snapUpList.size() - 1).get("gid"))) {
								
							}else{
								// Reached when the stored list or the page is empty, or the last
								// gids differ, because && binds tighter than ||.
								// After a refresh the list is empty, so the page is always
								// appended.
								for (int i = 0; i < list.size(); i++) {
									// Example: stored gids [a, b] and a page [c, d] give [a, b, c,
									// d]. Fetching [c, d] again compares d with d and adds
									// nothing.
									Database.snapUpList.add(list.get(i));
								}
							}
							
						}
					} else if (resultMap.get("code") != null
							|| !resultMap.get("code").toString().equals("")) {
						if (Double.valueOf(resultMap.get("code").toString()).intValue() == 1001) {
							code = 1001;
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
