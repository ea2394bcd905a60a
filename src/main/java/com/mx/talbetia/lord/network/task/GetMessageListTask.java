/*
 * Sends a caller-supplied JSON body as an HTTP POST and, for the types "shop_message" and
 * "store_message", decodes the reply into public fields that the caller reads once the task is
 * done. For "shop_message" it first keeps the reply's "my" rows, but only when Database.USER_MAP
 * holds a non-empty token and the reply's mine value is 1000. When the reply's code is 1000, it
 * appends those rows to the "all" rows to form message_list. For "store_message", message_list is
 * the reply's "result" array. Timeouts and socket errors set exceptionType to "socketException"
 * and are rethrown; onStateFinish and onStateError only forward to the TaskCallback.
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

public class GetMessageListTask extends UtilityTask{
	public static final String TAG="GetGoodsListTask";
	public static int networkStatus=404;//网络请求状态

	/**
	 * getData overwrites URL for both known types; a request with any other type keeps this
	 * default.
	 */
	public String URL=HttpURL.HTTP_LOGIN,resultString;//数据接口
	public String json,type;
	private String exceptionType="other";//发生异常类型，默认为其他
	public int code=0;//状态码
	/**
	 * Stays 0 unless a "shop_message" reply for a logged-in user carries a mine value of 1000 or
	 * 1001.
	 */
	public int mine=0;
	/**
	 * Holds the reply's "my" rows when mine is 1000. On code 1000 the rows are added into the all
	 * list, so message_list then holds these same row objects.
	 */
	public ArrayList<LinkedHashTreeMap<String, Object>> my_list = null; // 我的 消息盒子
	private ArrayList<LinkedHashTreeMap<String, Object>> list = null; // 全部 消息盒子
	/**
	 * This is the list the caller reads. It is null until a reply with code 1000 is handled, and
	 * it can still be null if the reply has neither "all" nor "my".
	 */
	public ArrayList<LinkedHashTreeMap<String, Object>> message_list=null;
	public GetMessageListTask(String message, Context context) {
		super(message, context);
		
	}
	public GetMessageListTask(String message, Context context,ViewGroup viewgroup,String json,String type) {
		super(message, context, viewgroup);
		this.json=json;
		this.type=type;
		
	}

	public GetMessageListTask(String message, Context context, String json) {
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
		// Only the five-argument constructor sets type, so getData needs an instance built with
		// that constructor.
		if(type.equals("shop_message")){
			URL=HttpURL.HTTP_LOGIN;
		}else if(type.equals("store_message")){
			URL=HttpURL.HTTP_LOGIN;
		}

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
			// The body is held in a local variable, so this method never fills the public
			// resultString field.
			String resultString = EntityUtils.toString(httpResp.getEntity());
			Log.d(TAG, "resultString == " + resultString);
			Log.i("resultString","消息盒子resultString == " + resultString);
			if (resultString == null || resultString.equals("")) {
				throw new Exception("执行未能得到正常的结果");
			}

			// Each value is turned into a number by parsing its toString() and truncating it. For
			// example, a decoded 1000.0 becomes "1000.0", then the double 1000.0, then the int
			// 1000.
			HashMap<String, Object> map = JsonHelper.fromJson(resultString, new TypeToken<HashMap<String, Object>>(){});

			if (type.equals("shop_message")) {
				// The "my" rows are taken only for a logged-in user, judged by a non-null,
				// non-empty token in Database.USER_MAP.
				if (Database.USER_MAP != null && Database.USER_MAP.get("token") != null && Database.USER_MAP.get("token").length() != 0) {
					if (null != map.get("mine") && !map.get("mine").equals("") && Double.valueOf(map.get("mine").toString()).intValue() == 1000) {
						my_list = (ArrayList<LinkedHashTreeMap<String, Object>>) map.get("my");
						mine = 1000;
					} else if (null != map.get("mine") && !map.get("mine").toString().equals("") && Double.valueOf(map.get("mine").toString()).intValue() == 1001) {
						mine = 1001;
					}
				}

				// This check runs after the mine check, so my_list is already set when the rows
				// are merged below.
				if (null != map.get("code") && !map.get("code").equals("") && Double.valueOf(map.get("code").toString()).intValue() == 1000) {
					list = (ArrayList<LinkedHashTreeMap<String, Object>>) map.get("all");

					if (Database.USER_MAP != null && Database.USER_MAP.get("token") != null && Database.USER_MAP.get("token").length() != 0) {
						if (null != my_list && !my_list.equals("")) {
							// If the reply has no "all" array, the "my" list object itself becomes
							// message_list.
							if (null == list) {
								list = my_list;
							} else {
								// The all list is changed in place, and the "my" rows go after it.
								// For example, 3 "all" rows and 2 "my" rows give a message_list of
								// 5, with the 2 "my" rows last.
								list.addAll(my_list);
							}
							message_list = list;
						} else {
							message_list = list;
						}
					} else {
						message_list = list;
					}
					// code is set only after message_list is assigned, so code 1000 means the list
					// fields are already filled.
					code = 1000;
				} else if (null != map.get("code") && !map.get("code").toString().equals("") && Double.valueOf(map.get("code").toString()).intValue() == 1001) {
					code = 1001;
				}

			} else if (type.equals("store_message")) {
				// For "store_message", the token and the mine value are not checked; only "result"
				// is read.
				if (null != map.get("code") && !map.get("code").equals("") && Double.valueOf(map.get("code").toString()).intValue() == 1000) {
					list = (ArrayList<LinkedHashTreeMap<String, Object>>) map.get("result");

					message_list = list;
					code = 1000;
				} else if (null != map.get("code") && !map.get("code").toString().equals("") && Double.valueOf(map.get("code").toString()).intValue() == 1001) {
					code = 1001;
				}
			}
			
			
		} catch (ConnectTimeoutException e) {
			// The same exceptionType value covers both connect timeouts and socket errors, so
			// callers cannot tell them apart.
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
		// Reports success whatever the code value was. Callers must check code and message_list to
		// tell a 1000 reply from a 1001 reply.
		taskCallBack.onSucceed();

	}

	@Override
	public void onStateError(TaskCallback taskCallBack) {

		taskCallBack.onFailed();
	}

}
