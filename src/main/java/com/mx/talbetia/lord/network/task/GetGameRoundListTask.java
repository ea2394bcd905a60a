/*
 * Posts a JSON body to a fixed endpoint and, on reply code 1000, merges the returned rounds into
 * the static Database.GameRound_LIST that other code shares. A page is appended, or on refresh the
 * list is emptied first. Code 1003 is recorded without reading the result, and any other or
 * missing code becomes 1001. Connect timeouts and socket errors set exceptionType, and every
 * failure is rethrown from getData after logging.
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
import org.apache.http.util.EntityUtils;

public class GetGameRoundListTask extends UtilityTask {

	public String URL = HttpURL.HTTP_LOGIN27;
	public static final String TAG = "GetGameRoundListTask";
	public static int networkStatus = 404;
	/**
	 * 0 until getData parses a reply; an exception leaves it as it was.
	 */
	public int code;
	/**
	 * True only when the five-argument constructor was given true; it makes a page replace the
	 * stored rounds rather than extend them.
	 */
	private boolean isrefresh = false;
	public String json;
	private String exceptionType = "other";
	public String resultString;

	public GetGameRoundListTask(String preDialogMsg, Context context) {
		super(preDialogMsg, context);

	}

	public GetGameRoundListTask(String preDialogMessage, final Context context,
			final ViewGroup target, String json,boolean isrefresh) {
		super(preDialogMessage, context, target);
		this.json = json;
		this.isrefresh=isrefresh;
	}

	public GetGameRoundListTask(String preDialogMessage, final Context context,
			final String json) {
		super(preDialogMessage, context);
		this.json = json;
	}

	/**
	 * After getData throws, socketException means a connect timeout or socket error, and other
	 * covers everything else.
	 */
	public String getExceptionType() {
		return this.exceptionType;
	}

	@Override
	public void getData() throws Exception {

		HttpClient client = new MyHttpclient().getHttpClient(
				15000, 15000);
		HttpPost httpPost = new HttpPost(URL);
		Log.d(TAG, "URL == " + URL);
		Log.d(TAG, "json == " + json);
		StringEntity entity = new StringEntity(json, "UTF-8");
		httpPost.setEntity(entity);

		try {
			HttpResponse httpResponse = client.execute(httpPost);
			String resultString = EntityUtils.toString(httpResponse.getEntity());
			Log.d(TAG, "resultString == " + resultString);

			// No body at all is treated as a failure and thrown, so no code is set for it.
			if (null == resultString || resultString.equals("")) {
				throw new Exception(this.context.getResources().getString(
						R.string.failed_to_get));
			}

			HashMap<String, Object> map = JsonHelper.fromJson(resultString,
					new TypeToken<HashMap<String, Object>>() {
					});

			if (null != map && !map.equals("") && null != map.get("code")
					&& !map.get("code").equals("")) {
				// Gson yields Double for JSON numbers in an untyped map, so a code of 1000 parses
				// as 1000.0 and intValue gives 1000.
				if (Double.valueOf(map.get("code").toString()).intValue() == 1000) {
					code = 1000;
					if (null != map.get("result")
							&& !map.get("result").equals("")) {
						ArrayList<LinkedHashTreeMap<String, Object>> list = (ArrayList<LinkedHashTreeMap<String, Object>>) map
								.get("result");

						// The first page's list object becomes the shared list itself, and later
						// pages are appended to it.
						if (Database.GameRound_LIST == null) {
							Database.GameRound_LIST = list;
						} else {
							// removeAll on itself empties the shared list in place, so every
							// holder of the static reference sees it cleared.
							if (isrefresh && Database.GameRound_LIST != null) {
								Database.GameRound_LIST
										.removeAll(Database.GameRound_LIST);
							}
							// append only if this page's last item isn't already the stored last item
							if (Database.GameRound_LIST.size() == 0
									|| list.size() != 0 && !list
											.get(list.size() - 1)
											.get("rid")
											.equals(Database.GameRound_LIST.get(
															Database.GameRound_LIST.size() - 1).get(
													"rid"))) {
								// Entries are matched by rid. Example: stored rids 7,8 and a page
								// ending in 8 adds nothing, while a page 9,10 leaves four rounds.
								// When the stored list is empty, the whole page goes in.
								for (int i = 0; i < list.size(); i++) {
									Database.GameRound_LIST.add(list.get(i));
								}
							}

						}
					}
				} else if (Double.valueOf(map.get("code").toString()).intValue() == 1003) {
					// Unlike code 1000, this branch leaves the stored rounds untouched.
					code = 1003;
				} else {
					code = 1001;
				}
			} else {
				// A missing or empty code counts as 1001.
				code = 1001;
			}

		} catch (ConnectTimeoutException timeOut) {
			this.exceptionType = "socketException";
			Log.d(TAG, "" + timeOut.getMessage());
			throw timeOut;
		} catch (SocketException socketException) {
			this.exceptionType = "socketException";
			Log.d(TAG, "" + socketException.getMessage());
			throw socketException;
		} catch (Exception exception) {
			Log.d(TAG, "" + exception.getMessage());
			throw exception;
		} finally {
			// Runs on every path, so each getData call uses and shuts down its own client.
			client.getConnectionManager().shutdown();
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
