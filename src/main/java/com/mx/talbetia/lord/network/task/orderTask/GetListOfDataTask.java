/*
 * Loads a page of list data and merges it into the shared static list Database.listof_data.
 * getData posts json to HttpURL.HTTP_LOGIN and parses the reply. On code 1000 it does one of two
 * things. If no list is cached yet, the returned list becomes the cache. Otherwise the cache is
 * cleared first when isrefresh is true, and the page is appended unless its last id matches the
 * cache's last id. Code 1001 is only recorded, an empty reply throws, network errors set
 * exceptionType, and the callback methods forward to onSucceed or onFailed.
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

public class GetListOfDataTask extends UtilityTask {


    public static final String TAG = "GetListOfDataTask";
    public String resultString;
    public String json;
    public int code = 0;

    /* 访问网络结果标志 */
    public static int networkStatus = 404;

    public String URL = HttpURL.HTTP_LOGIN;
    private String exceptionType = "other";
    /**
     * When true, the cached list is emptied before this reply's page is added, so the cache ends
     * up holding only the new page. When false, pages accumulate.
     */
    public boolean isrefresh = false;

    /**
     * The message argument is ignored and an empty string is passed instead. json stays null and
     * must be assigned before getData.
     */
    public GetListOfDataTask(String pre_dialog_msg, Context _context) {
        super("", _context);
    }

    public GetListOfDataTask(String pre_dialog_msg, Context _context, String json) {
        super(pre_dialog_msg, _context);
        this.json = json;
    }

    /**
     * This is the only constructor that sets isrefresh; the other two leave it false.
     */
    public GetListOfDataTask(String pre_dialog_msg, Context _context, ViewGroup group, String _json, boolean isrefresh) {
        super(pre_dialog_msg, _context, group);
        this.json = _json;
        this.isrefresh = isrefresh;
    }

    public String getExceptionType() {
        return exceptionType;
    }

    @Override
    public void getData() throws Exception {
        HttpClient httpClient = new MyHttpclient().getHttpClient(15000, 15000);
        HttpPost httpPost = new HttpPost(URL);
        Log.d(TAG, "URL == " + URL);
        Log.d(TAG, "json == " + json);

        StringEntity s = new StringEntity(json, "UTF-8");
        httpPost.setEntity(s);
        HttpResponse httpResponse = null;

        try {
            httpResponse = httpClient.execute(httpPost);
            String resultString = EntityUtils.toString(httpResponse.getEntity());
            Log.d(TAG, "resultString == " + resultString);
            if (resultString != null && !resultString.equals("")) {
                HashMap<String, Object> resultMap = JsonHelper.fromJson(
                        resultString,
                        new TypeToken<HashMap<String, Object>>() {
                        });
                if (resultMap.get("code") != null && !resultMap.get("code").equals("")
                        && (Double.valueOf(resultMap.get("code").toString()).intValue()) == 1000) {
                    this.code = 1000;
                    // A "result" that is not a list throws ClassCastException, which the general
                    // catch rethrows. Later steps call orderList.size(), so "result" is expected
                    // to be present.
                    ArrayList<LinkedHashTreeMap<String, Object>> orderList = (ArrayList<LinkedHashTreeMap<String, Object>>) resultMap.get("result");
                    // On the first successful load, the returned list object itself becomes the
                    // cache and isrefresh is not checked. The return still runs the finally block.
                    if (Database.listof_data == null) {
                        Database.listof_data = orderList;
                        return;
                    } else {
                        if (isrefresh) {
                            if (Database.listof_data != null) {
                                // removeAll with the list itself empties it in place. Any other
                                // holder of this same list reference therefore sees it empty too.
                                Database.listof_data.removeAll(Database.listof_data);
                            }

                        }
                        // Append only when the last item differs from the cached last item
                        if (Database.listof_data.size() == 0 || orderList.size() != 0 && (!orderList.get(orderList.size() - 1).get("id").equals(Database.listof_data.get(Database.listof_data.size() - 1).get("id")))) {
                            // Example: with cached ids 1, 2, 3, a page ending in id 5 is appended
                            // in full. If that same page arrives again, its last id 5 equals the
                            // cache's new last id and it is skipped. An empty page adds nothing.
                            for (int i = 0; i < orderList.size(); i++) {
                                Database.listof_data.add(orderList.get(i));
                            }

                        }
                    }

                } else if (resultMap.get("code") != null && !resultMap.get("code").toString().equals("") && (Double.valueOf(resultMap.get("code").toString()).intValue()) == 1001) {
                    // 1001 is recorded without touching Database.listof_data, so the cache keeps
                    // its previous contents.
                    this.code = 1001;
                }
            } else {
                // Only a null or empty body throws. A code other than 1000 or 1001 returns
                // normally with code unchanged.
                throw new Exception("执行未能得到正常的结果");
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
            // Shuts down this call's connection manager on success, on the early return, and on
            // every exception.
            httpClient.getConnectionManager().shutdown();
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
