/*
 * Posts a JSON body to HTTP_LOGIN, parses the reply into a map and, on code 1000, keeps the
 * "result" object as StoreInformationData. Code 1001 only sets code, and any other code leaves
 * both code and the data untouched. An empty reply, a parse failure or a network error propagates
 * out of getData, with connect timeouts and socket errors first marking exceptionType as
 * "socketException". The HTTP client is shut down in the finally block, and onStateFinish and
 * onStateError simply forward to the callback.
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
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class GetStoreInformationDataTask extends UtilityTask {
    public static final String TAG = "GetStoreInformationDataTask";
    public static int networkStatus = 404;
    public String resultString;
    /**
     * Fixed endpoint; unlike the list tasks, nothing in getData changes it.
     */
    public String URL = HttpURL.HTTP_LOGIN;
    /**
     * Stays "other" unless a connect timeout or socket exception occurs; read through
     * getExceptionType.
     */
    private String exceptionType = "other";
    public String json;
    /**
     * 1000 after a successful reply, 1001 for that server code, otherwise unchanged from 0.
     */
    public int code = 0;
    /**
     * The "result" map of the latest successful reply; stays null until one arrives.
     */
    public LinkedHashTreeMap<String, Object> StoreInformationData = null;

    /**
     * Kept for callers; both branches below end with StoreInformationData set to the new map, so
     * refresh and first load give the same result.
     */
    public boolean isrefresh;

    /**
     * Ignores data and passes an empty string up; json stays null.
     */
    public GetStoreInformationDataTask(String data, Context ct) {
        super("", ct);
    }

    public GetStoreInformationDataTask(String data, Context ct, ViewGroup vg, String json, boolean isrefresh) {
        super(data, ct, vg);
        this.json = json;
        this.isrefresh = isrefresh;
    }

    public GetStoreInformationDataTask(String data, Context ct, String json) {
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
            // An empty body becomes a generic Exception that the last catch logs and rethrows,
            // leaving exceptionType as "other".
            if (resultString == null || resultString.equals("")) {
                throw new Exception("执行未能得到正常的结果");
            } else {
                HashMap<String, Object> listResults = JsonHelper.fromJson(resultString, new TypeToken<HashMap<String, Object>>() {
                });
                // The code is read through its string form, so 1000.0 or "1000" both become 1000
                // via Double.valueOf and intValue.
                if (listResults!=null&&listResults.get("code") != null && !listResults.get("code").equals("") && Double.valueOf(listResults.get("code").toString()).intValue() == 1000) {
                    code = 1000;
                    // Unchecked cast: "result" is taken as a map; a missing key yields null, which
                    // is then stored.
                    LinkedHashTreeMap<String, Object> list = (LinkedHashTreeMap<String, Object>) listResults.get("result");

                    if (StoreInformationData == null) {
                        StoreInformationData = list;
                    } else {
                        // Clearing to null is immediately followed by assigning the new map, so
                        // the data always ends up as the latest result.
                        if (isrefresh && StoreInformationData != null)
                            StoreInformationData = null;

                        StoreInformationData = list;

                    }

                } else if (listResults.get("code") != null && !listResults.get("code").toString().equals("") && Double.valueOf(listResults.get("code").toString()).intValue() == 1001) {
                    // 1001 stores nothing; the caller separates it from success only through code.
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
        // The callback gets no data; it reads StoreInformationData and code from the task.
        callback.onSucceed();
    }

    @Override
    public void onStateError(TaskCallback callback) {
        callback.onFailed();
    }

}
