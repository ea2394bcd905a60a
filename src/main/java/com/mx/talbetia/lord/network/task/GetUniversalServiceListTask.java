/*
 * Posts a JSON body and pages the reply's "result" rows into the static
 * Database.UniversalService_LIST. Repeated pages are detected by comparing the last row's "id",
 * and the list is emptied first when isrefresh is true. Unlike the similar list tasks, any reply
 * that is not code 1000, including a missing code or a null decode, sets code to 1001. A code-1000
 * reply without "result" keeps the shared list unchanged. Network errors set exceptionType and are
 * rethrown.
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class GetUniversalServiceListTask extends UtilityTask{
	public static final String TAG="GetUniversalServiceListTask";
	public static int networkStatus=404;//网络请求状态
	public String URL=HttpURL.HTTP_LOGIN26,resultString;//数据接口
	public String json;
	/**
	 * This is set only by the five-argument constructor. When false, each reply appends to the
	 * shared list.
	 */
	private boolean isrefresh=false;
	private String exceptionType="other";//发生异常类型，默认为其他
	/**
	 * Starts at the int default of 0, until getData sets 1000 or 1001.
	 */
	public int code;
	public GetUniversalServiceListTask(String message, Context context) {
		super(message, context);
		
	}
	public GetUniversalServiceListTask(String message, Context context,ViewGroup viewgroup,String json,boolean isrefresh) {
		super(message, context, viewgroup);
		this.json=json;
		this.isrefresh=isrefresh;
		
	}

	public GetUniversalServiceListTask(String message, Context context, String json) {
		super(message, context);
		this.json=json;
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
			if (resultString == null || resultString.equals("")) {
				throw new Exception(context.getResources().getString(R.string.failed_to_get));
			}
	
			HashMap<String, Object> map = JsonHelper.fromJson(resultString, new TypeToken<HashMap<String, Object>>(){});
			// A null decode result sets code to 1001 rather than failing with a null reference.
			if(map!= null && !map.equals("")){
				if(null!=map.get("code")&&!map.get("code").equals("")&&Double.valueOf(map.get("code").toString()).intValue()==1000){
					code=1000;
					// A missing or empty "result" still leaves code at 1000, but nothing is
					// merged.
					if(map.get("result")!= null && !map.get("result").equals("")){
						ArrayList<LinkedHashTreeMap<String, Object>> list = (ArrayList<LinkedHashTreeMap<String, Object>>) map.get("result");
						if(Database.UniversalService_LIST == null){
							// The reply's list object itself becomes the shared list, so later
							// pages are appended to it.
							Database.UniversalService_LIST = list;
						}else{
							if(isrefresh){
								if (Database.UniversalService_LIST != null) {
									// Removing the list from itself empties it in place, so
									// holders of the same object see it cleared.
									Database.UniversalService_LIST.removeAll(Database.UniversalService_LIST);
								}
							}
							// Rows are appended when the shared list is empty, or when the reply
							// is non-empty and its last "id" differs. For example, a list ending
							// at id 8 skips a reply ending at 8 and appends one ending at 12.
							if(Database.UniversalService_LIST.size() == 0 || list.size() != 0 && !list.get(list.size()-1).get("id").equals(Database.UniversalService_LIST.get(Database.UniversalService_LIST.size()-1).get("id"))){
								for(int i =0 ; i < list.size() ; i++){
									Database.UniversalService_LIST.add(list.get(i));
								}
							}
						}
					}
				}else{
					// Any code other than 1000 maps to 1001. For example, a reply with code 2000
					// or with no code sets 1001.
					code=1001;
				}
			}else{
				code=1001;
			}
			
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
		// Reports success for both 1000 and 1001, so callers must check code before using the
		// shared list.
		taskCallBack.onSucceed();

	}

	@Override
	public void onStateError(TaskCallback taskCallBack) {

		taskCallBack.onFailed();
	}

}
