/*
 * Posts a JSON body to HttpURL.HTTP_LOGIN and records only whether the server answered with code
 * 1000 or 1001. The reply's other fields are not kept. getData builds a new client, sends json as
 * UTF-8, parses the reply into a map and sets code. onStateFinish and onStateError just forward to
 * the TaskCallback. Network errors are logged, tagged in exceptionType and rethrown.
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

public class MessageConsultingTask extends UtilityTask {
	public static final String TAG = "MessageConsultingTask";
	public  static int networkStatus = 404;
	public String json;

	public String URL = HttpURL.HTTP_LOGIN;
	//返回码
	public int code = 0;

	public MessageConsultingTask(String message, Context ctx) {
		super(message, ctx);
	}
	public MessageConsultingTask(String message, Context ctx , String json) {
		super(message, ctx);
		this.json = json;
	}
	public MessageConsultingTask(String message, Context ctx, ViewGroup group, String json) {
		super(message, ctx, group);
		this.json = json;
	}
	public String resultString;
	private String exceptionType = "other";
	public String getExceptionType() {
		return exceptionType;
	}

	@Override
	public void onPreStart() {
	}

	@Override
	public void getData() throws Exception {
		// Each call builds its own client and shuts its connection manager down in the finally
		// block, so no connection outlives the call.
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
				// A missing or empty code does not throw: getData returns normally with code still
				// 0. A normal return alone therefore does not mean the server sent 1000 or 1001.
				if (null != result.get("code") && !result.get("code").equals("")) {

					// Example: a parsed 1001.0 fails this test, then matches the 1001 branch below
					// through Double.valueOf("1001.0").intValue().
					if (Double.valueOf(result.get("code").toString()).intValue() == 1000) {
						code = 1000;

					}else if (null != result.get("code") && !result.get("code").equals("")&&
							Double.valueOf(result.get("code").toString()).intValue() == 1001) {

						code = 1001;
					}
				}
			} else {
				// Only a null or empty body fails here. Unknown codes leave code at its previous
				// value.
				throw new Exception("执行未能得到正常的结果");
			}
		} catch (ConnectTimeoutException e) {
			// Connect timeouts and socket errors share the "socketException" tag. Any other
			// exception keeps "other".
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
