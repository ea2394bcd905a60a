/*
 * Posts a JSON body and pages the reply's "result" rows into the static, shared
 * Database.PB_GOODS_LIST whenever the reply's code is 1000. The first reply makes the list. A
 * later reply is appended unless its last row's "bid" matches the current last row's "bid". When
 * isrefresh is set, the list is emptied first. Network errors set exceptionType and are rethrown,
 * and the callback methods only forward success or failure.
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

public class GetPBGoodsListTask extends UtilityTask{
	public static final String TAG="GetVipGoodsListTask";
	public static int networkStatus=404;//网络请求状态
	/**
	 * Only the six-argument constructor replaces this default, using its URLP argument.
	 */
	public String URL=HttpURL.HTTP_ONEYUAN,resultString;//数据接口
	public String json;
	private String exceptionType="other";//发生异常类型，默认为其他
	public int code=0;//状态码
	/**
	 * This is false unless the six-argument constructor sets it. With false, each reply appends to
	 * the shared list rather than replacing it.
	 */
	private boolean isrefresh;
	public GetPBGoodsListTask(String message, Context context) {
		super(message, context);
		
	}
	public GetPBGoodsListTask(String message, Context context,ViewGroup viewgroup,String json,boolean isrefresh,String URLP) {
		super(message, context, viewgroup);
		this.json=json;
		this.isrefresh=isrefresh;
		this.URL=URLP;
		
	}

	public GetPBGoodsListTask(String message, Context context, String json) {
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
			Log.i("resultString","map SUNLIST== " + resultString);
			if (resultString == null || resultString.equals("")) {
				// An empty body raises an error with a localized message taken from the task's
				// context resources.
				throw new Exception(context.getResources().getString(R.string.failed_to_get));
			}
		
				HashMap<String, Object> map = JsonHelper.fromJson(resultString, new TypeToken<HashMap<String, Object>>(){});

				if(null!=map.get("code")&&!map.get("code").equals("")&&Double.valueOf(map.get("code").toString()).intValue()==1000){
					code=1000;
					// Numbers inside the rows come out as the decoder produced them, so "bid"
					// values are compared as the same decoded objects.
					ArrayList<LinkedHashTreeMap<String, Object>> list = (ArrayList<LinkedHashTreeMap<String, Object>>) map.get("result");
					if(Database.PB_GOODS_LIST == null){
						// The first page stores the reply's own list object, so later pages are
						// appended to that same object.
						Database.PB_GOODS_LIST = list;
					}else{
						if(isrefresh){
							if (Database.PB_GOODS_LIST != null) {
								// Removing a list from itself empties it but keeps the same
								// object. Anyone holding Database.PB_GOODS_LIST sees it empty.
								Database.PB_GOODS_LIST.removeAll(Database.PB_GOODS_LIST);
							}
						}
						// Because && binds tighter than ||, rows are appended when the shared list
						// is empty, or when the reply is non-empty and its last "bid" differs. For
						// example, if the shared list ends at bid 42, a reply ending at 42 is
						// skipped as a repeated page, and one ending at 57 is appended whole. An
						// empty reply against a non-empty list adds nothing.
						if(Database.PB_GOODS_LIST.size() == 0 || list.size() != 0 && !list.get(list.size()-1).get("bid").equals(Database.PB_GOODS_LIST.get(Database.PB_GOODS_LIST.size()-1).get("bid"))){
							for(int i =0 ; i < list.size() ; i++){
								Database.PB_GOODS_LIST.add(list.get(i));
							}
						}
					}
				}else if(null!=map.get("code")&&!map.get("code").toString().equals("")&&Double.valueOf(map.get("code").toString()).intValue()==1001){
					// A 1001 reply leaves the shared list as it was.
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
		// Reports success whatever the code value was. Callers read code, and the rows in
		// Database.PB_GOODS_LIST, to act.
		taskCallBack.onSucceed();

	}

	@Override
	public void onStateError(TaskCallback taskCallBack) {

		taskCallBack.onFailed();
	}

}
