/*
 * Posts a caller-supplied JSON body to a server endpoint and reduces the reply to a single status
 * number in code. getData creates a new HTTP client for each call, sends json as UTF-8, parses the
 * reply into a map and turns its "code" entry into 1000, 1009 or 1001. Connect timeouts and socket
 * errors also set exceptionType before being rethrown. The two onState methods only forward to the
 * callback's onSucceed or onFailed, and json must be set before getData runs.
 */
package com.mx.talbetia.lord.network.task.orderTask;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.net.http.MyHttpclient;
import com.mx.talbetia.lord.network.task.UtilityTask;
import com.mx.store55964.R;

import java.net.SocketException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class ChangePaymentTask extends UtilityTask {


    public static final String TAG = "PayWayTask";
    public String resultString;
    public String json;
    public int code = 0;

    /* 访问网络结果标志 */
    public static int networkStatus = 404;

    /**
     * Defaults to HttpURL.HTTP_LOGIN28, and only the five-argument constructor replaces it, so
     * instances built with the other two constructors always post here.
     */
    public String URL = HttpURL.HTTP_LOGIN28;
    /**
     * Stays "other" until a connect timeout or socket error occurs; after that getExceptionType
     * reports "socketException" for the rest of this instance's life.
     */
    private String exceptionType = "other";

    /**
     * Leaves json null, so it has to be assigned before getData uses it as the request body.
     */
    public ChangePaymentTask(String pre_dialog_msg, Context _context) {
        super(pre_dialog_msg, _context);
    }

    public ChangePaymentTask(String pre_dialog_msg, Context _context, String json) {
        super(pre_dialog_msg, _context);
        this.json = json;
    }

    public ChangePaymentTask(String pre_dialog_msg,
                             Context _context, ViewGroup group, String _json, String url) {
        super(pre_dialog_msg, _context, group);
        this.json = _json;
        this.URL = url;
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

        // The request body is the JSON string itself, encoded as UTF-8.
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
                // The code is turned into a string and parsed as a double, so a number read as
                // 1000.0 and the string "1000" both become 1000. A non-numeric string throws
                // NumberFormatException, which the general catch below logs and rethrows.
                if (resultMap != null && resultMap.get("code") != null && !resultMap.get("code").equals("")
                        && (Double.valueOf(resultMap.get("code").toString()).intValue()) == 1000) {
                    this.code = 1000;
                } else if (resultMap != null && resultMap.get("code") != null && !resultMap.get("code").equals("")
                        && (Double.valueOf(resultMap.get("code").toString()).intValue()) == 1009) {
                    this.code = 1009;
                } else {
                    // Every other outcome is recorded as 1001 rather than left at 0. That includes
                    // a null map and a missing or empty code.
                    this.code = 1001;
                }
            } else {
                // This is the only case that throws here: a null or empty body. The message comes
                // from a string resource, so context must be available.
                throw new Exception(context.getResources().getString(R.string.failed_to_get));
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
            // Runs after success and on every exception path, and shuts down the connection
            // manager of the client created for this call.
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
