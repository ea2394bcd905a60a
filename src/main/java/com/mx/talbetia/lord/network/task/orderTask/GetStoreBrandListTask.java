/*
 * Posts a JSON body to one of two endpoints chosen by type and parses the reply into a map. On
 * code 1000 the "result" list goes either into the shared static Database.storeBrandList (type
 * "0") or into this task's storeList (type "1"). The shared list grows page by page: a refresh
 * empties it first, and a page is appended only when its last "uid" differs from the current tail.
 * Code 1001 is only recorded, and connect timeouts or socket errors mark exceptionType before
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

public class GetStoreBrandListTask extends UtilityTask {
    /**
     * Log tag; it is the same string GetStoreListTask uses, so debug lines from both classes
     * appear under one tag.
     */
    public static final String TAG = "GetStoreListTask";
    public static int networkStatus = 404;
    public String resultString;
    /**
     * Starts at HTTP_LOGIN5 and is reassigned in getData only when type is "0" or "1"; any other
     * type posts to whatever value it already holds.
     */
    public String URL = HttpURL.HTTP_LOGIN5;
    /**
     * Stays "other" unless a connect timeout or socket exception occurs; callers read it through
     * getExceptionType after a failure.
     */
    private String exceptionType = "other";
    public String json;
    /**
     * Set to 1000 or 1001 from the reply; any other server code leaves it at its previous value, 0
     * on a fresh task.
     */
    public int code = 0;
    /**
     * Filled only for type "1"; each successful call replaces it with the newest page.
     */
    public ArrayList<LinkedHashTreeMap<String, Object>> storeList = null;
    public String type;
    public boolean isrefresh;

    /**
     * Ignores data and passes an empty string up; json, type and isrefresh keep their defaults.
     */
    public GetStoreBrandListTask(String data, Context ct) {
        super("", ct);
    }

    public GetStoreBrandListTask(String data, Context ct, ViewGroup vg, String json, String type, boolean isrefresh) {
        super(data, ct, vg);
        this.json = json;
        this.type = type;
        this.isrefresh = isrefresh;
    }

    /**
     * With type left null, getData keeps the default URL and, on code 1000, stores the page
     * nowhere.
     */
    public GetStoreBrandListTask(String data, Context ct, String json) {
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
            // An empty body is treated as a failure: the generic catch logs and rethrows it with
            // exceptionType left as "other".
            if (resultString == null || resultString.equals("")) {
                throw new Exception("执行未能得到正常的结果");
            } else {
                HashMap<String, Object> listResults = JsonHelper.fromJson(resultString, new TypeToken<HashMap<String, Object>>() {
                });
                // The code is parsed through its string form, so a value read back as 1000.0 or
                // "1000" both become 1000 via Double.valueOf and intValue.
                if (listResults.get("code") != null && !listResults.get("code").equals("") && Double.valueOf(listResults.get("code").toString()).intValue() == 1000) {
                    code = 1000;
                    ArrayList<LinkedHashTreeMap<String, Object>> list = (ArrayList<LinkedHashTreeMap<String, Object>>) listResults.get("result");
                    if ("0".equals(type)) {

                        // On the first load the shared list becomes the very page object returned
                        // by the parser.
                        if (Database.storeBrandList == null) {
                            Database.storeBrandList = list;
                        } else {
                            // Removing a list from itself empties it, so a refresh restarts the
                            // shared list from this page.
                            if (isrefresh && Database.storeBrandList != null)
                                Database.storeBrandList.removeAll(Database.storeBrandList);

                            // append only when the last uid differs from the current tail
                            if (Database.storeBrandList.size() == 0 || list.size() != 0 && !list.get(list.size() - 1).get("uid").equals(Database.storeBrandList.get(Database.storeBrandList.size() - 1).get("uid"))) {
                                for (int i = 0; i < list.size(); i++)
                                    Database.storeBrandList.add(list.get(i));
                            } else {
                                // Returning here still runs the finally block, and code is already
                                // 1000, so the caller sees success.
                                return;
                            }
                        }
                    } else if ("1".equals(type)) {

                        if (storeList == null) {
                            storeList = list;
                        } else {
                            // Emptying the old list object also empties it for any other holder of
                            // that reference before storeList is pointed at the new page.
                            if (isrefresh && storeList != null)
                                storeList.removeAll(storeList);

                            storeList.removeAll(storeList);
                            storeList = list;
                        }
                    }
                } else if (listResults.get("code") != null && !listResults.get("code").toString().equals("") && (Double.valueOf(listResults.get("code").toString()).intValue() == 1001 || Double.valueOf(listResults.get("code").toString()).intValue() == 1001)) {
                    // 1001 changes no list; the caller tells it apart from 1000 only through code.
                    code = 1001;
                }
            }
        } catch (ConnectTimeoutException e) {
            exceptionType = "socketException";
            Log.d(TAG, "" + e.getMessage());
            // Timeouts and socket errors are flagged, then rethrown so the caller's error path
            // still runs.
            throw e;
        } catch (SocketException e) {
            exceptionType = "socketException";
            Log.d(TAG, "" + e.getMessage());
            throw e;
        } catch (Exception e) {
            Log.d(TAG, "" + e.getMessage());
            throw e;
        } finally {
            // Releases the client built for this one request whether parsing finished, returned
            // early or threw.
            httpclient.getConnectionManager().shutdown();
        }
    }

    @Override
    public void onStateFinish(TaskCallback callback) {
        // Results are not passed here; the callback reads them from the public fields and
        // Database.
        callback.onSucceed();
    }

    @Override
    public void onStateError(TaskCallback callback) {
        callback.onFailed();
    }

}
