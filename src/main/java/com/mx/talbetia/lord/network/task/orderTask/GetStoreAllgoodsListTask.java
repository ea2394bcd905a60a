/*
 * Fetches one page of goods with a JSON POST and merges it into one of three shared static lists
 * in Database, chosen by request. "GLIST" uses HTTP_LOGIN5 and allgoods_list, "NEWGOOD" uses
 * HTTP_LOGIN and NewProductList, and "store_GLIST" uses HTTP_LOGIN5 and product_list. Each branch
 * takes the page as the list on the first load, empties the stored list on refresh, and then
 * appends the page unless its last id matches the stored last id. code reports 1000 or 1001 from
 * the reply and is otherwise 0. exceptionType records network errors before they are rethrown.
 */
package com.mx.talbetia.lord.network.task.orderTask;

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
import com.mx.talbetia.lord.network.task.UtilityTask;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class GetStoreAllgoodsListTask extends UtilityTask {
	public static final String TAG = "GetStoreAllgoodsListTask";
	public static int networkStatus = 404;
	public String resultString;
	/**
	 * Has no default value and is assigned only in getData, from request.
	 */
	public String URL;
	/**
	 * Must be non-null before getData runs, and only the six-argument constructor sets it. Only
	 * "GLIST", "NEWGOOD" and "store_GLIST" pick both a URL and a target list.
	 */
	public String request;// 要请求的URL，用以判断接口
	public String json;
	
	public boolean isrefresh;// 是否刷新
	public int code = 0;

	private String exceptionType = "other";

	public String getExceptionType() {
		return exceptionType;
	}

	public GetStoreAllgoodsListTask(String preDialogMessage, Context context) {
		// preDialogMessage is ignored in favour of an empty message, and json, request and
		// isrefresh stay at their defaults.
		super("", context);
	}

	public GetStoreAllgoodsListTask(String preDialogMessage, Context context,
			String json) {
		super(preDialogMessage, context);
		this.json = json;
	}

	public GetStoreAllgoodsListTask(String preDialogMessage, Context context,
			ViewGroup view, String request, String json,
			boolean isrefresh) {
		super(preDialogMessage, context, view);
		this.json = json;
		this.request = request;
		this.isrefresh = isrefresh;
	}

	@Override
	public void getData() throws Exception {
		// Two request values share HTTP_LOGIN5. The same request string is checked again after
		// parsing to pick which list receives the page.
		if (request.equals("GLIST")) {
			URL = HttpURL.HTTP_LOGIN5;
		} else if (request.equals("NEWGOOD")) {
			URL = HttpURL.HTTP_LOGIN;
		} else if (request.equals("store_GLIST")) {

			URL = HttpURL.HTTP_LOGIN5;
		}
		HttpClient httpclient = new MyHttpclient().getHttpClient(15000, 15000);
		HttpPost httpPost = new HttpPost(URL);
		Log.d(TAG, "URL == " + URL);
		Log.d(TAG, "json == " + json);
		StringEntity entity = new StringEntity(json, "UTF-8");
		httpPost.setEntity(entity);
		try {
			HttpResponse response = httpclient.execute(httpPost);
			String resultString = EntityUtils.toString(response.getEntity());
			Log.d(TAG, "resultString == " + resultString);
			if (resultString != null && !resultString.equals("")) {
				HashMap<String, Object> resultMap = JsonHelper.fromJson(
						resultString,
						new TypeToken<HashMap<String, Object>>() {
						});

				if (resultMap.get("code") != null
						&& !resultMap.get("code").equals("")) {
					if (Double.valueOf(resultMap.get("code").toString())
							.intValue() == 1000) {
						code = 1000;
						// Whenever a branch's target list is null, it stores this list object
						// itself, so later pages are appended to the very object that was returned
						// here.
						ArrayList<LinkedHashTreeMap<String, Object>> list = (ArrayList<LinkedHashTreeMap<String, Object>>) resultMap
								.get("result");
						if (request.equals("GLIST")) {
							if (Database.allgoods_list == null) {
								Database.allgoods_list = list;
							} else {
								if (isrefresh) {
									if (Database.allgoods_list != null) {
										// Calling removeAll with the list as its own argument
										// clears it in place rather than replacing it, so any code
										// holding this list sees it emptied.
										Database.allgoods_list.removeAll(Database.allgoods_list);
									}

								}
								// && binds tighter than ||, so the append is skipped only when the
								// stored list is non-empty and both last ids match; after a
								// refresh it always runs. An empty page adds nothing.
								if (Database.allgoods_list == null
										|| Database.allgoods_list.size() != 0
										&& list.size() != 0 && list.get(list.size() - 1).get("id")
												.equals(Database.allgoods_list.get(Database.allgoods_list.size() - 1).get("id"))) {

								} else {
									for (int i = 0; i < list.size(); i++) {
										// Example: stored ids ending in 10 and a page ending in 20
										// append the whole page. A page that ends in 10 again is
										// dropped entirely, even if its earlier items differ.
										Database.allgoods_list.add(list.get(i));
									}
								}

							}
						}else if(request.equals("NEWGOOD")){
							// Applies the same merge as the GLIST branch to NewProductList.
							if (Database.NewProductList == null) {
								Database.NewProductList = list;
							} else {
								if (isrefresh) {
									if (Database.NewProductList != null) {
										Database.NewProductList.removeAll(Database.NewProductList);
									}

								}
								if (Database.NewProductList == null
										|| Database.NewProductList.size() != 0
										&& list.size() != 0 && list.get(list.size() - 1).get("id")
												.equals(Database.NewProductList.get(Database.NewProductList.size() - 1).get("id"))) {

								} else {
									for (int i = 0; i < list.size(); i++) {
										Database.NewProductList.add(list.get(i));
									}
								}

							}
						}else if(request.equals("store_GLIST")){
							
							// Applies the same merge again to product_list. All three lists are
							// static, so results persist across task instances.
							if (Database.product_list == null) {
								Database.product_list = list;
							} else {
								if (isrefresh) {
									if (Database.product_list != null) {
										Database.product_list.removeAll(Database.product_list);
									}

								}
								if (Database.product_list == null
										|| Database.product_list.size() != 0
										&& list.size() != 0 && list.get(list.size() - 1).get("id")
												.equals(Database.product_list.get(Database.product_list.size() - 1).get("id"))) {

								} else {
									for (int i = 0; i < list.size(); i++) {
										Database.product_list.add(list.get(i));
									}
								}
							}
						}
						
					} else if (resultMap.get("code") != null
							|| !resultMap.get("code").toString().equals("")) {
						// Reached for any code other than 1000. Only 1001 is recorded; other codes
						// leave code as it was.
						if (Double.valueOf(resultMap.get("code").toString())
								.intValue() == 1001) {
							code = 1001;
						}
					}
				}
			} else {
				throw new Exception("执行未能得到正常的结果");
			}
		} catch (ConnectTimeoutException e) {
			exceptionType = "socketException";
			Log.d(TAG, e.getMessage() + "");
			throw e;
		} catch (SocketException e) {
			exceptionType = "socketException";
			Log.d(TAG, e.getMessage() + "");
			throw e;
		} catch (Exception e) {
			Log.d(TAG, e.getMessage() + "");
			throw e;
		} finally {
			httpclient.getConnectionManager().shutdown();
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
