/*
 * Serialises a NEWBRAND request that holds only the mall id, posts it as UTF-8 JSON to HTTP_LOGIN5
 * over a new client, and returns the reply body unparsed.
 */
package com.mx.talbetia.lord.net.http;

import android.util.Log;

import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

import java.util.HashMap;

/**
 * Plain blocking requests, to be called off the UI thread.
 */
public class HttpRequest {
	public static final String TAG = "HttpRequest";

	/** 获取新馆数据: the reply text, or null when the request fails */
	public static String getNewStoreBrandData() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("mid", Constant.MID);
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("request", "NEWBRAND");
		request.put("param", param);
		// Both timeouts are 15000 ms: one for connecting, one for each wait for reply data.
		HttpClient httpClient = new MyHttpclient().getHttpClient(15000, 15000);
		try {
			HttpPost httpPost = new HttpPost(HttpURL.HTTP_LOGIN5);
			httpPost.setEntity(new StringEntity(JsonHelper.toJson(request), "UTF-8"));
			HttpResponse response = httpClient.execute(httpPost);
			return EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			// Any exception, a timeout included, is logged and turned into null. The "" + turns a
			// null message into the text "null".
			Log.d(TAG, "" + e.getMessage());
			return null;
		} finally {
			// Runs after the body has been read into a String, on success and failure alike, so no
			// connection outlives the call.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
