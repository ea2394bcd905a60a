/*
 * Posts a JSON body to HTTP_SUNORDER and parses the reply into a map. On code 1000 it keeps a
 * non-empty "result" as OSS_PRIVATE_DATA, a string-to-string map. Code 1001 only sets code, and
 * any other code, like an empty reply, throws an Exception whose message is the failed_to_get
 * string resource. Connect timeouts and socket errors set exceptionType to "socketException"
 * before being rethrown, and the HTTP client is shut down in the finally block. onStateFinish and
 * onStateError forward to the callback's onSucceed and onFailed.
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
import com.mx.store55964.R;

import java.net.SocketException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class OSSPrivateDataTask extends UtilityTask{
	
	public static final String TAG = "OSSPrivateDataTask";
	public static int networkStatus = 404;
	/**
	 * Uninitialised, so 0 until a reply sets 1000 or 1001.
	 */
	public int code;
	public String resultString;
	public String URL = HttpURL.HTTP_SUNORDER;
	/**
	 * "other" unless a connect timeout or socket exception is caught; read through
	 * getExceptionType.
	 */
	private String exceptionType = "other";
	public String json;
	
	/**
	 * Stays null until a code-1000 reply carries a non-empty "result".
	 */
	public LinkedHashTreeMap<String, String> OSS_PRIVATE_DATA = null;
	
	/**
	 * Passes data through, unlike the other tasks' two-argument constructors; json stays null.
	 */
	public OSSPrivateDataTask(String data, Context ct) {
		super(data, ct);
	}
	
	public OSSPrivateDataTask(String data, Context ct, String json) {
		super(data, ct);
		this.json = json;
	}
	
	public OSSPrivateDataTask(String data, Context ct, ViewGroup vg, String json) {
		super(data, ct, vg);
		this.json = json;
	}

	public String getExceptionType(){
		return exceptionType;
	}

	@Override
	public void onPreStart() {
		
	}

	@Override
	public void getData() throws Exception {

        HttpClient httpclient = new MyHttpclient().getHttpClient(15000, 15000);
        HttpPost httppst = new HttpPost(URL);
        Log.d(TAG, "URL == " + URL);
        Log.d(TAG, "json == " + json);

        httppst.setEntity(new StringEntity(json, "UTF-8"));

        try {
            HttpResponse response = httpclient.execute(httppst);
            String resultString = EntityUtils.toString(response.getEntity());
            Log.d(TAG, "resultString == " + resultString);
            // Logs the body a second time at info level under the tag "resultString".
            Log.i("resultString","resultString ADDSUN== " + resultString);
            if (resultString == null || resultString.equals("")) {
                // The message comes from the app's string resources, so context must be set by the
                // base class before getData runs.
                throw new Exception(context.getResources().getString(R.string.failed_to_get));
            } else {
                HashMap<String, Object> listResults = JsonHelper.fromJson(resultString, new TypeToken<HashMap<String, Object>>() {
                });
                // The code goes through its string form and Double.valueOf, so 1000.0 and "1000"
                // both match 1000.
                if (listResults!=null&&listResults.get("code") != null && !listResults.get("code").equals("") && Double.valueOf(listResults.get("code").toString()).intValue() == 1000) {
                    code = 1000;
                    // A null or empty-string "result" leaves OSS_PRIVATE_DATA unchanged while code
                    // is still set to 1000.
                    if (listResults.get("result") != null && !listResults.get("result").equals("")) {
                        // Unchecked cast: values are treated as strings without conversion.
                        OSS_PRIVATE_DATA = (LinkedHashTreeMap<String, String>) listResults.get("result");
                    }
                } else if (listResults.get("code") != null && !listResults.get("code").toString().equals("") && (Double.valueOf(listResults.get("code").toString()).intValue() == 1001 || Double.valueOf(listResults.get("code").toString()).intValue() == 1001)) {
                    code = 1001;
                } else {
                    // Unlike the order tasks, an unknown code is a failure: it lands in the
                    // generic catch, is logged and rethrown with exceptionType "other".
                    throw new Exception(context.getResources().getString(R.string.failed_to_get));
                }
            }
		} catch (ConnectTimeoutException e){
			exceptionType = "socketException";
			Log.d(TAG, ""+e.getMessage());
			// Network failures are flagged and rethrown so the error callback path runs.
			throw e;
		} catch (SocketException e){
			exceptionType = "socketException";
			Log.d(TAG, ""+e.getMessage());
			throw e;
		} catch (Exception e){
			Log.d(TAG, ""+e.getMessage());
			throw e;
		} finally {
			// Releases this request's client on success and on every thrown exception.
			httpclient.getConnectionManager().shutdown();
		}

	}

	@Override
	public void onStateFinish(TaskCallback callback) {
		// The callback gets no data; it reads OSS_PRIVATE_DATA and code from the task.
		callback.onSucceed();
		
	}

	@Override
	public void onStateError(TaskCallback callback) {
		callback.onFailed();
		
	}

}
