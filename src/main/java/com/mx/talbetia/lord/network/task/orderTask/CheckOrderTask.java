/*
 * Sends an order-check JSON request and keeps the server's "result" object for the caller. getData
 * posts json to HttpURL.HTTP_LOGIN6 and parses the reply. On code 1000 it sets code and stores
 * "result" in CHECK_ORDER_MAP. A code of 1001 or an empty reply becomes an exception. Connect
 * timeouts and socket errors set exceptionType before being rethrown, the connection manager is
 * shut down on every path, and the callback methods forward to onSucceed or onFailed.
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

public class CheckOrderTask extends UtilityTask {
    public static final String TAG = "CheckOrderTask";
    public String resultString;
    public String json;

    /* 访问网络结果标志 */
    public static int networkStatus = 404;
    /**
     * No constructor changes this, so every instance posts to HttpURL.HTTP_LOGIN6.
     */
    public String URL = HttpURL.HTTP_LOGIN6;
    private String exceptionType = "other";
    /**
     * Only ever set to 1000. A reply whose code is neither 1000 nor 1001 returns normally and
     * leaves this at its earlier value.
     */
    public int code = 0;

    /**
     * Null until a reply with code 1000 arrives. Each such reply replaces it with that reply's
     * "result" object rather than merging into it.
     */
    public LinkedHashTreeMap<String, Object> CHECK_ORDER_MAP = null;

    /**
     * Leaves json null, so assign it before getData builds the request body from it.
     */
    public CheckOrderTask(String pre_dialog_msg, Context _context) {
        super(pre_dialog_msg, _context);
    }

    public CheckOrderTask(String pre_dialog_msg, Context _context, String json) {
        super(pre_dialog_msg, _context);
        this.json = json;
    }

    public CheckOrderTask(String pre_dialog_msg,
                               Context _context, ViewGroup group, String _json) {
        super(pre_dialog_msg, _context, group);
        this.json = _json;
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
            Log.i("resultString","resultString核对订单 == " + resultString);
            if (resultString != null && !resultString.equals("")) {
                HashMap<String, Object> resultMap = JsonHelper.fromJson(
                        resultString,
                        new TypeToken<HashMap<String, Object>>() {
                        });
                // The code is compared by turning it into a string and parsing a double, so 1000.0
                // and "1000" both match 1000. A non-numeric code throws NumberFormatException,
                // which the general catch rethrows.
                if (resultMap.get("code") != null && !resultMap.get("code").equals("")
                        && (Double.valueOf(resultMap.get("code").toString()).intValue()) == 1000) {
                    code = 1000;
                    // If "result" is some other type, the cast throws ClassCastException and the
                    // general catch logs and rethrows it. A missing "result" simply stores null.
                    LinkedHashTreeMap<String, Object> tempmap = (LinkedHashTreeMap<String, Object>) resultMap.get("result");
                    if (CHECK_ORDER_MAP == null) {
                        CHECK_ORDER_MAP = tempmap;
                    } else {
                        CHECK_ORDER_MAP = tempmap;
                    }
                } else if (resultMap.get("code") != null && !resultMap.get("code").toString().equals("") && (Double.valueOf(resultMap.get("code").toString()).intValue()) == 1001) {
                    // A 1001 reply is reported to the caller as an exception here. The list and
                    // detail tasks instead only record 1001 in code.
                    throw  new  Exception("执行未能得到正常的结果");
                }
            } else {
                // A null or empty body is treated the same as a 1001 reply and raises the same
                // message.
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
            // Shuts down this call's connection manager whether the request succeeded or threw.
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
