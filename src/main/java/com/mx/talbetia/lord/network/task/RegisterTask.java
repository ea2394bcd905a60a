/*
 * Posts a JSON body to a caller-supplied URL and accepts only a fixed set of reply codes. getData
 * stores 1000, 1001, 1002 or 1054 in code. An empty body or any other code becomes an exception,
 * so an unexpected reply ends the call the same way a network failure does. Connect timeouts and
 * socket errors are also tagged in exceptionType. The one-off HTTP client is shut down on every
 * exit, and the callback hooks forward to onSucceed or onFailed.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.MyHttpclient;

import java.net.SocketException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class RegisterTask extends UtilityTask {

    public static final String TAG = "RegisterTask";
    public static int networkStatus = 404;
    /**
     * Becomes "socketException" only after a connect timeout or socket error; every other failure
     * leaves "other".
     */
    private String exceptionType = "other";
    public String resultString;
    /**
     * Holds one of 1000, 1001, 1002 or 1054 after a getData call that does not throw.
     */
    public int code = 0;
    public LinkedHashTreeMap<String, String> JFNUM = null;
    public String json;
    /**
     * Null unless the five-argument constructor sets it, so it must be assigned before getData.
     */
    public String URL;

    public RegisterTask(String typeString, Context context) {
        super(typeString, context);
    }

    public RegisterTask(String _message, Context context, String json) {
        super(_message, context);
        this.json = json;
    }

    public RegisterTask(String _message, Context context, ViewGroup customView, String json, String URL) {
        super(_message, context, customView);
        this.json = json;
        this.URL = URL;
    }

    public String getExceptionType() {
        return this.exceptionType;
    }

    @Override
    public void getData() throws Exception {
        // A fresh client per call; its connection manager is shut down in the finally block.
        HttpClient httpclient = new MyHttpclient().getHttpClient(15000, 15000);
        HttpPost post = new HttpPost(URL);

        Log.d(TAG, "URL == " + URL);
        Log.d(TAG, "json == " + json);
        post.setEntity(new StringEntity(this.json, "UTF-8"));

        try {
            HttpResponse response = httpclient.execute(post);
            String resultString = EntityUtils.toString(response.getEntity());

            Log.d(TAG, "resultString == " + resultString);

            // A null or empty body raises a plain Exception with a fixed message instead of a
            // resource string.
            if (null == resultString || resultString.equals("")) {
                throw new Exception("执行未能得到正常的结果");
            } else {
                HashMap<String, Object> resultMap = JsonHelper.fromJson(resultString, new TypeToken<HashMap<String, Object>>() {
                });
                // The code is read through Double.valueOf, so 1054.0 becomes 1054 and matches the
                // fourth branch. A non-numeric code throws NumberFormatException, which the
                // generic catch rethrows.
                if (null != resultMap && !resultMap.equals("") && null != resultMap.get("code")
                        && !resultMap.get("code").equals("") && Double.valueOf(resultMap.get("code").toString()).intValue() == 1000) {
                    this.code = 1000;
                } else if (null != resultMap && !resultMap.equals("") && null != resultMap.get("code")
                        && !resultMap.get("code").equals("") && Double.valueOf(resultMap.get("code").toString()).intValue() == 1001) {
                    this.code = 1001;
                } else if (null != resultMap && !resultMap.equals("") && null != resultMap.get("code")
                        && !resultMap.get("code").equals("") && Double.valueOf(resultMap.get("code").toString()).intValue() == 1002) {
                    this.code = 1002;
                } else if (null != resultMap && !resultMap.equals("") && null != resultMap.get("code")
                        && !resultMap.get("code").equals("") && Double.valueOf(resultMap.get("code").toString()).intValue() == 1054) {
                    this.code = 1054;
                }else {
                    // Any code outside the four above, such as 1003 or a missing code, ends here.
                    // code keeps its previous value and getData fails.
                    throw new Exception("执行未能得到正常的结果");
                }


            }
        } catch (ConnectTimeoutException e) {
            // A connect timeout is not a SocketException, so it is caught separately to get the
            // same tag.
            this.exceptionType = "socketException";
            Log.d(TAG, "" + e.getMessage());
            throw e;
        } catch (SocketException e) {
            this.exceptionType = "socketException";
            Log.d(TAG, "" + e.getMessage());
            throw e;
        } catch (Exception e) {
            // Unlisted codes and empty bodies reach this clause and are logged and rethrown
            // unchanged.
            Log.d(TAG, "" + e.getMessage());
            throw e;
        } finally {

            // Shuts the per-call client down after success and after every rethrow.
            httpclient.getConnectionManager().shutdown();
        }
    }

    @Override
    public void onPreStart() {

    }

    @Override
    public void onStateFinish(TaskCallback taskCallBack) {
        // Reports success; code tells which of the four accepted replies came back.
        taskCallBack.onSucceed();
    }

    @Override
    public void onStateError(TaskCallback taskCallBack) {
        // Reports failure, which also covers unlisted reply codes, so exceptionType is the only
        // hint that the network was the cause.
        taskCallBack.onFailed();
    }

}
