/*
 * Fetches the mid list of the mall union and publishes it through shared Database fields. getData
 * posts json to HttpURL.HTTP_LOGIN5 on a new client and parses the reply into a map. On code 1000
 * it stores "result" in Database.MID_UNIONLIST, or null when that entry is missing or empty, and
 * copies "uid" into mid and "name" into Database.CURRENT_MALL_NAME. Any other code, a missing code
 * or a reply that parses to null sets code to 1001. Network errors set exceptionType, every
 * exception is rethrown, and the connection manager is shut down in every case.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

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

/**
 * 获取mid列表
 */
public class GetMallUnionMidListTask extends UtilityTask {

    /**
     * "other" by default. Only ConnectTimeoutException and SocketException set it to
     * "socketException", and it is never reset.
     */
    private String exceptionType = "other";
    public static int networkStatus = 404;

    public String resultString;
    public String URL = HttpURL.HTTP_LOGIN5;
    public String json;
    /**
     * The tag has the same value as GetMallMidListTask's, so both tasks log under one name.
     */
    public static final String TAG = "GetMallMidListTask";
    public String result = "";

    /*
     * 1000正常 1001错误
     */
    public int code = 0;
    /**
     * Empty until a successful reply carries a non-empty uid. A later reply without uid leaves the
     * previous value.
     */
    public String mid = "";

    /**
     * Leaves json null, so json must be assigned before getData posts it.
     */
    public GetMallUnionMidListTask(String string, Context context) {
        super(string, context);
    }

    /**
     * @param string           -提示信息
     * @param context
     * @param relativeLayout   进度条
     */
    public GetMallUnionMidListTask(String string, Context context, ViewGroup relativeLayout, String stringJson) {
        super(string, context, relativeLayout);
        this.json = stringJson;
    }

    public GetMallUnionMidListTask(String string, Context context, String stringJson) {
        super(string, context);
        this.json = stringJson;
    }

    @Override
    public void onStateFinish(TaskCallback taskCallBack) {
        taskCallBack.onSucceed();

    }

    /**
     * 得到异常的类型
     *
     * @return
     */
    public String getExceptionType() {
        return exceptionType;
    }

    @Override
    public void onStateError(TaskCallback taskCallBack) {
        taskCallBack.onFailed();

    }

    @Override
    public void getData() throws Exception {
        HttpClient httpclient = new MyHttpclient().getHttpClient(15000, 15000);
        HttpPost httpPost = new HttpPost(URL);
        Log.d(TAG, "URL == " + URL);
        Log.d(TAG, "json == " + json);
        StringEntity stringEntity = new StringEntity(json, "UTF-8");
        httpPost.setEntity(stringEntity);
        try {
            HttpResponse httpResponse = httpclient.execute(httpPost);
            String resultString = EntityUtils.toString(httpResponse.getEntity());
            Log.d(TAG, "resultString == " + resultString);
            // Repeats the body under the tag "resultString" so it can be filtered apart from TAG.
            Log.i("resultString", "resultString mid== " + resultString);

            // 未能得到结果时报异常
            if (resultString == null || resultString.equals("")) {
                // The message text comes from the string resource failed_to_get, read through the
                // inherited context.
                throw new Exception(context.getResources().getString(R.string.failed_to_get));
            }
            HashMap<String, Object> resultMap = JsonHelper.fromJson(
                    resultString, new TypeToken<HashMap<String, Object>>() {
                    });
            //mid列表
            if (resultMap != null && resultMap.get("code") != null
                    && !resultMap.get("code").equals("")) {
                // The value goes through its string form into Double, so 1000, 1000.0 and "1000"
                // all yield 1000.
                int code = Double
                        .valueOf(resultMap.get("code").toString()).intValue();
                if (code == 1000) {
                    this.code = 1000;
                    if (resultMap.get("result") != null
                            && !resultMap.get("result").equals("")) {

                        // A result that is not a list throws ClassCastException here. An absent or
                        // empty-string result sets MID_UNIONLIST to null instead, which readers
                        // must handle.
                        Database.MID_UNIONLIST = (ArrayList) resultMap
                                .get("result");
                    } else {
                        Database.MID_UNIONLIST = null;
                    }

                    if (resultMap.get("uid") != null
                            && !resultMap.get("uid").equals("")) {
                        this.mid = resultMap.get("uid").toString();
                    }
                    //当前mall名字信息
                    if (resultMap.get("name") != null
                            && !resultMap.get("name").equals("")) {
                        // Overwritten only when the reply has a non-empty name, so a reply without
                        // one keeps the previous mall name.
                        Database.CURRENT_MALL_NAME = resultMap.get("name").toString();
                    }
                } else {
                    this.code = 1001;
                }
            } else {
                // A reply that parses to null, or one with no code, is treated the same as 1001.
                this.code = 1001;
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
            // 释放连接
            httpclient.getConnectionManager().shutdown();
        }
    }

    @Override
    public void onPreStart() {

    }

}
