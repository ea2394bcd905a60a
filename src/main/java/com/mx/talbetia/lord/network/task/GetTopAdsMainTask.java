/*
 * Posts a JSON body and keeps the raw reply text in result, reading only the "code" field itself,
 * so the caller parses the rest. The target URL is set only by the four-argument constructor; the
 * other constructors keep the empty default. Timeouts and socket errors set exceptionType to
 * "socketException" and are rethrown; other failures keep "other".
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.MyHttpclient;
import com.mx.store55964.R;

import java.net.SocketException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 *  首页顶部广告更新接口
 */
public class GetTopAdsMainTask extends UtilityTask{
	/**
	 * TAG is the class name taken from an anonymous subclass by cutting at '$'.
	 * "com.mx.talbetia.lord.network.task.GetTopAdsMainTask$1" becomes
	 * "com.mx.talbetia.lord.network.task.GetTopAdsMainTask".
	 */
	public static final String TAG = new Object() {
        public String getClassName() {
            String clazzName =  getClass().getName();
            // An anonymous class's name always contains '$', so lastIndexOf here never returns -1.
            return clazzName.substring(0, clazzName.lastIndexOf('$'));
        }
    }.getClassName();
	public static int networkStatus=404;//网络请求状态
	public String URL = "",resultString;//数据接口
	public String json;
	/**
	 * Remains null unless a non-empty reply parses as a JSON object.
	 */
	public String result = null;
	private String exceptionType="other";//发生异常类型，默认为其他
	public int code=0;//状态码
	public GetTopAdsMainTask(String message, Context context) {
		super(message, context);
		
	}
	public GetTopAdsMainTask(String message, Context context,ViewGroup viewgroup,String json) {
		super(message, context, viewgroup);
		this.json=json;
		
	}

	public GetTopAdsMainTask(String message, Context context, String json) {
		super(message, context);
		this.json=json;
	}

	public GetTopAdsMainTask(String message, Context context, String json,String URL) {
		super(message, context);
		this.json=json;
		this.URL = URL;
	}
	
	public String getExceptionType() {
		return exceptionType;
	}
	
	@Override
	public void onPreStart() {

	}

	@Override
	public void getData() throws Exception {

		// 创建HttpClient对象
		HttpClient httpclient = new MyHttpclient().getHttpClient(15000, 15000);
		// 定义HttpPost请求
		HttpPost httppost = new HttpPost(URL);
		Log.d(TAG, "URL == " + URL);
		Log.d(TAG, "json == " + json);
		httppost.setEntity(new StringEntity(json, HTTP.UTF_8));
		try {
			// 获取HttpResponse实例
			HttpResponse httpResp = httpclient.execute(httppost);
			String resultString = EntityUtils.toString(httpResp.getEntity());
			Log.d(TAG, "resultString == " + resultString);
			Log.i("resultString","resultString == " + resultString);
			if (resultString == null || resultString.equals("")) {
				throw new Exception(context.getResources().getString(R.string.failed_to_get));
			}
			// This local json hides the request-body field. A body that is not a JSON object
			// throws here, before result is assigned.
			JSONObject json = new JSONObject(resultString);
			// result is set only after parsing succeeds, so a non-null result is always valid JSON
			// object text.
			result = resultString;
			// optInt returns 1001 when "code" is missing or not numeric, and it also converts
			// numeric strings. For example, {"code":"1000"} gives 1000, while {"ads":[]} gives
			// 1001.
			code = json.optInt("code",1001);
			
		} catch (ConnectTimeoutException e) {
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
			// 关闭连接 ,释放资源
			httpclient.getConnectionManager().shutdown();
		}

	}

	@Override
	public void onStateFinish(TaskCallback taskCallBack) {
		// Success is reported whatever the code value was; the caller reads code and result.
		taskCallBack.onSucceed();

	}

	@Override
	public void onStateError(TaskCallback taskCallBack) {

		taskCallBack.onFailed();
	}

}
