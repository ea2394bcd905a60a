/*
 * Posts a caller-supplied JSON string to the live endpoint and only records whether the reply's
 * "code" equals 1000. No reply data is kept, so code is the whole outcome. getData fills code and
 * exceptionType. The base task then calls onStateFinish or onStateError, which pass straight to
 * the TaskCallback.
 */
package com.mx.talbetia.lord.ui.activity.qiniu.task;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.MyHttpclient;
import com.mx.talbetia.lord.network.task.UtilityTask;
import com.mx.store55964.R;

import java.net.SocketException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class GetQiniuLiveIsEnableTask extends UtilityTask {

	public String URL = "http://d.shop-server.example/index.php/Mall/Live/index";

	/**
	 * Strips the "$1"-style suffix from the anonymous class name, leaving this class's fully
	 * qualified name.
	 */
	public static final String TAG = new Object() {
		public String getClassName() {
			String clazzName = this.getClass().getName();
			return clazzName.substring(0, clazzName.lastIndexOf('$'));
		}
	}.getClassName();

	public String resultString;
	public String result = null;
	public static int networkStatus = 404;
	public String json;
	private String exceptionType = "other";

	/**
	 * On a fresh instance, any reply other than 1000 leaves this at 0.
	 */
	public int code = 0;

	public GetQiniuLiveIsEnableTask(String preDialogMessage, Context context) {
		super(preDialogMessage, context);
	}

	/**
	 * The request entity is built from json before the try block, so json must be set before
	 * getData.
	 */
	public GetQiniuLiveIsEnableTask(String preDialogMessage, Context context, String _json) {
		super(preDialogMessage, context);
		this.json = _json;
	}

	public GetQiniuLiveIsEnableTask(String preDialogMessage, Context context, ViewGroup parentView, String _json) {
		super(preDialogMessage, context, parentView);
		this.json = _json;
	}

	public String getExceptionType() {
		return exceptionType;
	}

	@Override
	public void getData() throws Exception {
		MyHttpclient http = new MyHttpclient();
		HttpClient httpclient = http.getHttpClient(15000, 15000);
		HttpPost request = new HttpPost(URL);
		Log.d(TAG, "URL == " + URL);
		Log.d(TAG, "json == " + json);
		StringEntity requestEntity = new StringEntity(json, "UTF-8");
		request.setEntity(requestEntity);
		try {
			HttpResponse response = httpclient.execute(request);
			String resultString = EntityUtils.toString(response.getEntity());
			Log.d(TAG, "resultString == " + resultString);
			Log.i("resultString", "resultString == " + resultString);
			// An empty body becomes an Exception with a localized message, which the general catch
			// logs and rethrows.
			if (resultString == null || resultString.equals("")) {
				throw new Exception(context.getResources().getString(R.string.failed_to_get));
			}
			HashMap<String, Object> hashmap = JsonHelper.fromJson(resultString, new TypeToken<HashMap<String, Object>>() {
			});
			// Guards against the parser returning no map; code then keeps its prior value.
			if (hashmap != null) {
				// Text or numeric codes both pass: "1000" and 1000.0 each parse to 1000.
				if (hashmap.get("code") != null && (!hashmap.get("code").equals("")) && Double.valueOf(hashmap.get("code").toString()).intValue() == 1000) {
					code = 1000;
				}
			}
		} catch (ConnectTimeoutException e) {
			exceptionType = "socketException";
			Log.d(TAG, e.getMessage() + "");
			throw (e);
		} catch (SocketException e) {
			exceptionType = "socketException";
			Log.d(TAG, e.getMessage() + "");
			throw (e);
		} catch (Exception e) {
			Log.d(TAG, e.getMessage() + "");
			throw (e);
		} finally {
			// Releases connections after every attempt, including failed ones.
			httpclient.getConnectionManager().shutdown();
		}

	}

	@Override
	public void onStateFinish(TaskCallback taskCallBack) {
		// Reports success even when code is not 1000; callers must read code.
		taskCallBack.onSucceed();
	}

	@Override
	public void onStateError(TaskCallback taskCallBack) {
		taskCallBack.onFailed();
	}

	@Override
	public void onPreStart() {
	}
}
