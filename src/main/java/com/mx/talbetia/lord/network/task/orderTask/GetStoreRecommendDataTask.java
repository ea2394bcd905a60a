/*
 * Posts a JSON body to HTTP_LOGIN, parses the reply into a map and, on code 1000, keeps the
 * "result" list as RecommendData. Code 1001 only sets code, and any other code changes nothing. An
 * empty reply, a parse failure or a network error propagates out of getData, with connect timeouts
 * and socket errors first marking exceptionType as "socketException". The HTTP client is shut down
 * in the finally block, and onStateFinish and onStateError just forward to the callback.
 */
package com.mx.talbetia.lord.network.task.orderTask;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.mx.talbetia.lord.common.util.JsonHelper;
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

public class GetStoreRecommendDataTask extends UtilityTask {
    public static final String TAG = "GetStoreRecommendDataTask";
    public static int networkStatus = 404;
    public String resultString;
    /**
     * Fixed endpoint; getData never reassigns it.
     */
    public String URL = HttpURL.HTTP_LOGIN;
    /**
     * "other" unless a connect timeout or socket exception is caught; read through
     * getExceptionType.
     */
    private String exceptionType = "other";
    public String json;
    /**
     * 1000 on success, 1001 for that server code, otherwise still 0.
     */
    public int code = 0;
    /**
     * The "result" list of the newest successful reply, or null before one arrives.
     */
    public ArrayList<LinkedHashTreeMap<String, Object>> RecommendData = null;

    /**
     * Kept for callers; RecommendData ends up as the newest list whether or not it is set.
     */
    public boolean isrefresh;

    /**
     * Ignores data and passes an empty string up; json stays null.
     */
    public GetStoreRecommendDataTask(String data, Context ct) {
        super("", ct);
    }

    public GetStoreRecommendDataTask(String data, Context ct, ViewGroup vg, String json, boolean isrefresh) {
        super(data, ct, vg);
        this.json = json;
        this.isrefresh = isrefresh;
    }

    public GetStoreRecommendDataTask(String data, Context ct, String json) {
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

        HttpClient httpclient = new MyHttpclient().getHttpClient(15000, 15000);
        HttpPost httppst = new HttpPost(URL);
        Log.d(TAG, "URL == " + URL);
        Log.d(TAG, "json == " + json);

        httppst.setEntity(new StringEntity(json, "UTF-8"));

        try {
            HttpResponse response = httpclient.execute(httppst);
            String resultString = EntityUtils.toString(response.getEntity());
            Log.d(TAG, "resultString == " + resultString);
            // An empty body becomes a generic Exception, logged and rethrown with exceptionType
            // still "other".
            if (resultString == null || resultString.equals("")) {
                throw new Exception("执行未能得到正常的结果");
            } else {
                HashMap<String, Object> listResults = JsonHelper.fromJson(resultString, new TypeToken<HashMap<String, Object>>() {
                });
                // The code is compared after Double.valueOf on its string form, so 1000.0 and
                // "1000" both match 1000.
                if (listResults!=null&&listResults.get("code") != null && !listResults.get("code").equals("") && Double.valueOf(listResults.get("code").toString()).intValue() == 1000) {
                    code = 1000;
                    // Unchecked cast of "result" to a list of maps; a missing key gives null,
                    // which is then stored.
                    ArrayList<LinkedHashTreeMap<String, Object>> list = (ArrayList<LinkedHashTreeMap<String, Object>>) listResults.get("result");

                    if (RecommendData == null) {
                        RecommendData = list;
                    } else {
                        // Setting null then assigning the new list leaves RecommendData as the
                        // latest page in either case; no pages accumulate here.
                        if (isrefresh && RecommendData != null)
                            RecommendData = null;
                        RecommendData = list;

                    }

                } else if (listResults.get("code") != null && !listResults.get("code").toString().equals("") && Double.valueOf(listResults.get("code").toString()).intValue() == 1001) {
                    // 1001 stores nothing; only code distinguishes it from success.
                    code = 1001;
                }
            }
        } catch (ConnectTimeoutException e) {
            exceptionType = "socketException";
            Log.d(TAG, "" + e.getMessage());
            // Network failures are flagged and rethrown so the task's error path still runs.
            throw e;
        } catch (SocketException e) {
            exceptionType = "socketException";
            Log.d(TAG, "" + e.getMessage());
            throw e;
        } catch (Exception e) {
            Log.d(TAG, "" + e.getMessage());
            throw e;
        } finally {
            // Releases this request's client on success and on every thrown exception.
            httpclient.getConnectionManager().shutdown();
        }
    }

    @Override
    public void onStateFinish(TaskCallback callback) {
        // The callback gets no data; it reads RecommendData and code from the task.
        callback.onSucceed();
    }

    @Override
    public void onStateError(TaskCallback callback) {
        callback.onFailed();
    }

}
