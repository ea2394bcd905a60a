/*
 * Posts a JSON body to a fixed endpoint and, on reply code 1000, stores the returned goods list
 * both in the instance field IR_GOODS_LIST and in the static Database.IR_GOODS_LIST that other
 * code shares. On refresh the shared list is emptied first; otherwise new pages are appended. Code
 * 1001 is recorded as such, while other or missing codes leave code unchanged. Connect timeouts
 * and socket errors set exceptionType, and every failure is rethrown from getData.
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

public class GetIRListTask extends UtilityTask {

	public String URL = HttpURL.HTTP_ONEYUAN;
	public static final String TAG = "GetIRListTask";
	public static int networkStatus = 404;
	/**
	 * Holds only the latest page from this task, unlike the shared Database list, which
	 * accumulates pages.
	 */
	public ArrayList<LinkedHashTreeMap<String, Object>> IR_GOODS_LIST=null;//记住 我是一元抢购 存储集合
	public String json;
	private boolean isrefresh = false;
	private String exceptionType = "other";
	/**
	 * 0 until a reply carries code 1000 or 1001; any other reply code keeps the value it had.
	 */
	public int code = 0;
	public String resultString;

	public GetIRListTask(String preDialogMsg, Context context) {
		super(preDialogMsg, context);

	}

	public GetIRListTask(String preDialogMessage, final Context context,
			final ViewGroup target, String json,boolean isrefresh) {
		super(preDialogMessage, context, target);
		this.json = json;
		this.isrefresh=isrefresh;
	}

	public GetIRListTask(String preDialogMessage, final Context context,
			final String json) {
		super(preDialogMessage, context);
		this.json = json;
	}

	/**
	 * After getData throws, socketException marks a connect timeout or socket error, and other
	 * marks any other failure.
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
			Log.i("resultString", "ORDERLIST == " + resultString);

			// An empty body throws with a localized message, so code is not set for it.
			if (null == resultString || resultString.equals("")) {
				throw new Exception(this.context.getResources().getString(
						R.string.failed_to_get));
			}

			HashMap<String, Object> map = JsonHelper.fromJson(resultString,
					new TypeToken<HashMap<String, Object>>() {
					});

			if (null != map.get("code") && !map.get("code").equals("")) {
				// Gson turns JSON numbers in an untyped map into Double, so 1000 arrives as 1000.0
				// and intValue restores 1000.
				if (Double.valueOf(map.get("code").toString()).intValue() == 1000) {

					code = 1000;
					// Both casts read the same map entry, so on a first load the instance field
					// and the shared list are one object.
					IR_GOODS_LIST=(ArrayList<LinkedHashTreeMap<String, Object>> ) map.get("result");
					
					
					ArrayList<LinkedHashTreeMap<String, Object>> list=(ArrayList<LinkedHashTreeMap<String, Object>>)map.get("result");
					// With no shared list yet, this page's list object becomes it, and later pages
					// are appended to it.
					if(Database.IR_GOODS_LIST==null){
						Database.IR_GOODS_LIST = list;
					}else{
						if(isrefresh && Database.IR_GOODS_LIST!=null){
							// removeAll with itself as argument clears the list in place, keeping
							// the same shared object.
							Database.IR_GOODS_LIST.removeAll(Database.IR_GOODS_LIST);
						}
						// append only if this page's last item isn't already the stored last item
						if(Database.IR_GOODS_LIST.size()==0 || list.size()!=0 && !list.get(list.size()-1).get("id").equals(Database.IR_GOODS_LIST.get(Database.IR_GOODS_LIST.size()-1).get("id"))){
							// Goods are matched by id. Example: stored ids 1,2 and a page ending
							// in 2 adds nothing, while a page 3,4 yields four goods. After a
							// refresh the list is empty, so the page is added whole.
							for(int i=0;i<list.size();i++){
								Database.IR_GOODS_LIST.add(list.get(i));
							}
						}
					}
				} else if (Double.valueOf(map.get("code").toString()).intValue() == 1001) {
					code = 1001;
				}
			}

		} catch (ConnectTimeoutException timeOut) {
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
			// Runs on every path, so each getData call shuts down the client it created.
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
