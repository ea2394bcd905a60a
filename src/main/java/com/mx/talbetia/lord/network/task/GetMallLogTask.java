/*
 * Posts a caller-supplied JSON body to HttpURL.HTTP_LOGIN5 and keeps the "result" object of a
 * successful reply in mall_log. getData creates a new HTTP client for each call and parses the
 * reply into a map. It sets code to 1000 or 1001 from the reply's code, and any other value leaves
 * code unchanged. Network failures set exceptionType before the exception is rethrown, and the
 * client is shut down in every case. onStateFinish and onStateError simply forward to the
 * callback.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.net.http.MyHttpclient;

import java.net.SocketException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class GetMallLogTask extends UtilityTask {
    /**
     * "other" by default. Only ConnectTimeoutException and SocketException change it to
     * "socketException", and nothing resets it.
     */
    private String exceptionType = "other";
    public static int networkStatus = 404;

    public String resultString;
    public String URL = HttpURL.HTTP_LOGIN5;
    public String json;
    public static final String TAG = "GetMallLogTask";
    /**
     * Null until a reply with code 1000 arrives. It then holds the reply's "result" map, which is
     * null if the key is absent.
     */
    public LinkedHashTreeMap<String, String> mall_log = null;

    /**
     * An int field, so it reads 0 until getData sees a 1000 or 1001 code.
     */
    public int code;

    /**
     * Leaves json null, so json must be assigned before getData uses it as the request body.
     */
    public GetMallLogTask(String string, Context context) {
        super(string, context);
    }

    /**
     * @param string
     *            -提示信息
     * @param context
     * @param relativeLayout
     *            进度条
     */
    public GetMallLogTask(String string, Context context, ViewGroup relativeLayout, String stringJson) {
        super(string, context, relativeLayout);
        this.json = stringJson;
    }

    public GetMallLogTask(String string, Context context, String stringJson) {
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

            // 未能得到结果时报异常
            if (resultString == null || resultString.equals("")) {
                throw new Exception("执行未能得到正常的结果");
            }
            HashMap<String, Object> resultMap = JsonHelper.fromJson(
                    resultString, new TypeToken<HashMap<String, Object>>() {
                    });

            if (resultMap.get("code") != null && !resultMap.get("code").equals("")) {
                // Parsing through Double accepts a numeric or a string code: 1000.0 and "1000"
                // both become 1000.
                int code = Double
                        .valueOf(resultMap.get("code").toString()).intValue();
                if (code == 1000) {
                    this.code = 1000;
                    // The cast needs the result to be a LinkedHashTreeMap or null. Any other type
                    // throws ClassCastException, which the generic catch logs and rethrows.
                    mall_log = (LinkedHashTreeMap<String, String>) resultMap
                            .get("result");
                } else if (code == 1001) {
                    this.code = 1001;
                }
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
