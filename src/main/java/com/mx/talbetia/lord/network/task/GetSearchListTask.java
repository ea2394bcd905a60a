/*
 * Posts a JSON search body to a fixed address and, when the reply's code is 1000, collects the
 * reply's "result" rows into the static Database.SEARCH_LIST. The first reply becomes the list.
 * Each later reply is appended whole unless its last row's "id" equals the id of the list's
 * current last row. This class never clears Database.SEARCH_LIST; it only creates the list or
 * appends to it. Network errors set exceptionType and are rethrown.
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 综合搜索接口
 */
public class GetSearchListTask extends UtilityTask{
	public static final String TAG="GetSearchListTask";
	public static int networkStatus=404;//网络请求状态
	/**
	 * No constructor changes URL, so every search goes to this one address.
	 */
	public String URL=HttpURL.HTTP_LOGIN5,resultString;//数据接口
	public String json;
	private String exceptionType="other";//发生异常类型，默认为其他
	public int code=0;//状态码
	public GetSearchListTask(String message, Context context) {
		super(message, context);
		
	}
	public GetSearchListTask(String message, Context context,ViewGroup viewgroup,String json) {
		super(message, context, viewgroup);
		this.json=json;
		
	}

	public GetSearchListTask(String message, Context context, String json) {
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
				// An empty body is treated as a failure and lands in the generic catch below.
				throw new Exception("执行未能得到正常的结果");
			}
	
			
				HashMap<String, Object> map = JsonHelper.fromJson(resultString, new TypeToken<HashMap<String, Object>>(){});

				// The code value is parsed from its string form and truncated. For example,
				// "1000.0" becomes 1000.
				if(null!=map.get("code")&&!map.get("code").equals("")&&Double.valueOf(map.get("code").toString()).intValue()==1000){
					code=1000;
					ArrayList<LinkedHashTreeMap<String, Object>> list = (ArrayList<LinkedHashTreeMap<String, Object>>) map.get("result");
					if(Database.SEARCH_LIST == null){
						// The reply's own list object becomes the shared list, so later appends
						// change that object.
						Database.SEARCH_LIST = list;
					}else{
						// Rows are appended when the shared list is empty, or when the reply is
						// non-empty and its last "id" differs. For example, a list ending at id 15
						// skips a reply ending at 15 and appends one ending at 30.
						if(Database.SEARCH_LIST.size() == 0 || list.size() != 0 && !list.get(list.size()-1).get("id").equals(Database.SEARCH_LIST.get(Database.SEARCH_LIST.size()-1).get("id"))){
							for(int i =0 ; i < list.size() ; i++){
								Database.SEARCH_LIST.add(list.get(i));
							}
						}
					}
				}else if(null!=map.get("code")&&!map.get("code").toString().equals("")&&Double.valueOf(map.get("code").toString()).intValue()==1001){
					// A 1001 reply leaves Database.SEARCH_LIST unchanged.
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
		// Success is reported even for 1001, so callers check code.
		taskCallBack.onSucceed();

	}

	@Override
	public void onStateError(TaskCallback taskCallBack) {

		taskCallBack.onFailed();
	}

}
