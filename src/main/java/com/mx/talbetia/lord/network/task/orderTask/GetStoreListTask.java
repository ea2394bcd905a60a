/*
 * Posts a JSON body to one of two endpoints picked by type and parses the reply into a map. On
 * code 1000 the "result" list is kept in the shared static Database.storeList for type "0" or in
 * this task's storeList for type "1". For type "0" pages accumulate across calls: a refresh
 * empties the shared list, and a page is appended only if its last "uid" differs from the current
 * tail. Code 1001 only sets code, and connect timeouts and socket errors mark exceptionType before
 * being rethrown. onStateFinish and onStateError forward to the callback's onSucceed and onFailed.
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

public class GetStoreListTask extends UtilityTask {
    public static final String TAG = "GetStoreListTask";
    public static int networkStatus = 404;
    public String resultString;
    /**
     * Default endpoint; getData swaps it to HTTP_LOGIN for type "1" and back to HTTP_LOGIN5 for
     * type "0", leaving it as is for other types.
     */
    public String URL = HttpURL.HTTP_LOGIN5;
    /**
     * Remains "other" unless a connect timeout or socket exception is caught; read through
     * getExceptionType.
     */
    private String exceptionType = "other";
    public String json;
    /**
     * 1000 or 1001 from the reply; other server codes keep the previous value, 0 on a new task.
     */
    public int code = 0;
    /**
     * Used only for type "1"; holds the newest page after each successful call.
     */
    public ArrayList<LinkedHashTreeMap<String, Object>> storeList = null;
    /**
     * "0" selects HTTP_LOGIN5 and the shared list, "1" selects HTTP_LOGIN and storeList; null or
     * another value stores no page.
     */
    public String type;
    public boolean isrefresh;

    /**
     * Ignores data and passes an empty string up; json, type and isrefresh keep their defaults.
     */
    public GetStoreListTask(String data, Context ct) {
        super("", ct);
    }

    public GetStoreListTask(String data, Context ct, ViewGroup vg, String json, String type, boolean isrefresh) {
        super(data, ct, vg);
        this.json = json;
        this.type = type;
        this.isrefresh = isrefresh;
    }

    /**
     * Type stays null, so a successful reply sets code but stores its page nowhere.
     */
    public GetStoreListTask(String data, Context ct, String json) {
        super(data, ct);
        this.json = json;
    }

    public String getExceptionType() {
        return exceptionType;
    }

    @Override
    public void onPreStart() {

    }

    @Override
    public void getData() throws Exception {

        if ("0".equals(type)) {
            URL = HttpURL.HTTP_LOGIN5;
        } else if ("1".equals(type)) {
            URL = HttpURL.HTTP_LOGIN;
        }
        HttpClient httpclient = new MyHttpclient().getHttpClient(15000, 15000);
        HttpPost httppst = new HttpPost(URL);
        Log.d(TAG, "URL == " + URL);
        Log.d(TAG, "json == " + json);

        httppst.setEntity(new StringEntity(json, "UTF-8"));

        try {
            HttpResponse response = httpclient.execute(httppst);
            String resultString = EntityUtils.toString(response.getEntity());
            Log.d(TAG, "resultString == " + resultString);
            // Empty replies fail like other errors: the generic catch logs and rethrows, and
            // exceptionType stays "other".
            if (resultString == null || resultString.equals("")) {
                throw new Exception("执行未能得到正常的结果");
            } else {
                HashMap<String, Object> listResults = JsonHelper.fromJson(resultString, new TypeToken<HashMap<String, Object>>() {
                });
                // The code goes through toString and Double.valueOf, so 1000.0 and "1000" both
                // compare as 1000.
                if (listResults.get("code") != null && !listResults.get("code").equals("") && Double.valueOf(listResults.get("code").toString()).intValue() == 1000) {
                    code = 1000;
                    ArrayList<LinkedHashTreeMap<String, Object>> list = (ArrayList<LinkedHashTreeMap<String, Object>>) listResults.get("result");
                    if ("0".equals(type) ) {

                        // The first page becomes the shared list itself; later pages are appended
                        // into that same object.
                        if (Database.storeList == null) {
                            Database.storeList = list;
                        } else {
                            // removeAll on itself empties the shared list in place, so every
                            // holder of Database.storeList sees it cleared.
                            if (isrefresh && Database.storeList != null)
                                Database.storeList.removeAll(Database.storeList);

                            // append only when the last uid differs from the current tail
                            if (Database.storeList.size() == 0 || list.size() != 0 && !list.get(list.size() - 1).get("uid").equals(Database.storeList.get(Database.storeList.size() - 1).get("uid"))) {
                                for (int i = 0; i < list.size(); i++)
                                    Database.storeList.add(list.get(i));
                            } else {
                                // Early return keeps code at 1000 and still runs the finally
                                // block.
                                return;
                            }
                        }
                        } else if ("1".equals(type) ) {

                        if (storeList == null) {
                            storeList = list;
                        } else {
                            // Clearing the previous list object empties it for any other reference
                            // to it, then storeList points at the new page.
                            if (isrefresh && storeList != null)
                                storeList.removeAll(storeList);

                            storeList.removeAll(storeList);
                            storeList = list;
                        }
                    }
                } else if (listResults.get("code") != null && !listResults.get("code").toString().equals("") && (Double.valueOf(listResults.get("code").toString()).intValue() == 1001 || Double.valueOf(listResults.get("code").toString()).intValue() == 1001)) {
                    // 1001 touches no list; only code distinguishes it.
                    code = 1001;
                }
            }
        } catch (ConnectTimeoutException e) {
            exceptionType = "socketException";
            Log.d(TAG, "" + e.getMessage());
            // Connection failures are flagged, then rethrown so the error callback path runs.
            throw e;
        } catch (SocketException e) {
            exceptionType = "socketException";
            Log.d(TAG, "" + e.getMessage());
            throw e;
        } catch (Exception e) {
            Log.d(TAG, "" + e.getMessage());
            throw e;
        } finally {
            // Releases this request's client however the try block ends.
            httpclient.getConnectionManager().shutdown();
        }
    }

    @Override
    public void onStateFinish(TaskCallback callback) {
        // Results travel through the public fields and Database, not through the callback.
        callback.onSucceed();
    }

    @Override
    public void onStateError(TaskCallback callback) {
        callback.onFailed();
    }

}
