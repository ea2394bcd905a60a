/*
 * Fetches a list from the HttpURL.HTTP_ONEYUAN address by posting a JSON body, and stores the
 * result array of a successful reply in PBData_LIST. getData reduces the reply's code to 1000 for
 * success or 1001 for anything else. It marks connect timeouts and socket errors in exceptionType
 * before rethrowing them, and it closes its one-off HTTP client in every case. The callback hooks
 * only forward to onSucceed or onFailed.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.mx.talbetia.lord.common.util.JsonHelper;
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

/**
 * 抢购商品列表
 */

public class PanicBuyDataTask extends UtilityTask {
    public static final String TAG = "PayWayTask";
    public static int networkStatus = 404;
    /**
     * No constructor replaces this default address, so any other target must be set on the field
     * before getData.
     */
    public String URL = HttpURL.HTTP_ONEYUAN;
    private String exceptionType = "other";
    public String resultString;
    /**
     * Result array of a 1000 reply. It is null before such a reply or when the reply has no
     * result.
     */
    public ArrayList<Object> PBData_LIST = null;
    /**
     * Set to 1000 for success and 1001 for every other parsed reply; it is 0 until getData parses
     * one.
     */
    public int code = 0;
    public String json;

    public PanicBuyDataTask(String typeString, Context context) {
        super(typeString, context);
    }

    public PanicBuyDataTask(String _message, Context context, String json) {
        super(_message, context);
        this.json = json;
    }

    public PanicBuyDataTask(String _message, Context context, ViewGroup customView, String json) {
        super(_message, context, customView);
        this.json = json;
    }

    public String getExceptionType() {
        return this.exceptionType;
    }

    @Override
    public void getData() throws Exception {
        HttpClient httpclient = new MyHttpclient().getHttpClient(15000, 15000);
        HttpPost post = new HttpPost(URL);
        String resultString = null;
        Log.d(TAG, "URL == " + URL);
        Log.d(TAG, "json == " + json);
        post.setEntity(new StringEntity(this.json, "UTF-8"));

        try {
            HttpResponse response = httpclient.execute(post);
            resultString = EntityUtils.toString(response.getEntity());
            Log.d(TAG, "resultString == " + resultString);
            // A null or empty body is thrown with the failed_to_get text, leaving code and
            // PBData_LIST as they were.
            if (null == resultString || resultString.equals("")) {
                throw new Exception(this.context.getResources().getString(R.string.failed_to_get));
            } else {
                HashMap<String, Object> resultMap = JsonHelper.fromJson(resultString, new TypeToken<HashMap<String, Object>>() {
                });
                // For example, code 1000.0 has the text "1000.0" and becomes int 1000, so it
                // passes; code 1005, an empty code or no code all give 1001.
                if (null != resultMap && null != resultMap.get("code") && !resultMap.get("code").equals("") && Double.valueOf(resultMap.get("code").toString()).intValue() == 1000) {
                    this.code = 1000;
                    // Casts the parsed result without a check; an absent result stores null.
                    PBData_LIST = (ArrayList<Object>) resultMap.get("result");
                } else {
                    this.code = 1001;
                }
            }
        } catch (ConnectTimeoutException e) {
            // Connect timeouts are a separate exception type from SocketException, so each needs
            // its own clause to set the tag.
            this.exceptionType = "socketException";
            Log.d(TAG, "" + e.getMessage());
            throw e;
        } catch (SocketException e) {
            this.exceptionType = "socketException";
            Log.d(TAG, "" + e.getMessage());
            throw e;
        } catch (Exception e) {
            Log.d(TAG, "" + e.getMessage());
            throw e;
        } finally {
            // Shuts the single-use client down after success and after every rethrow.
            httpclient.getConnectionManager().shutdown();
        }
    }

    @Override
    public void onPreStart() {

    }

    @Override
    public void onStateFinish(TaskCallback taskCallBack) {
        // Reports success regardless of code, so the caller must test code before reading
        // PBData_LIST.
        taskCallBack.onSucceed();
    }

    @Override
    public void onStateError(TaskCallback taskCallBack) {
        taskCallBack.onFailed();
    }
}
