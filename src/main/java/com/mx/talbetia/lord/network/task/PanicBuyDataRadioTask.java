/*
 * Posts a JSON body to the HttpURL.HTTP_ONEYUAN address and keeps the result object of a
 * successful reply as a map in RadioData_LIST. getData sets code to 1000 on success and folds
 * every other parsed reply into 1001. Network errors are tagged in exceptionType and rethrown. A
 * fresh HTTP client is built and shut down for each call, and the callback hooks forward to
 * onSucceed or onFailed.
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
import com.mx.store55964.R;

import java.net.SocketException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * 抢购商品详情
 */

public class PanicBuyDataRadioTask extends UtilityTask {
    public static final String TAG = "PayWayTask";
    public static int networkStatus = 404;
    /**
     * Defaults to the HTTP_ONEYUAN address and no constructor changes it, so a different target
     * means assigning the field before getData.
     */
    public String URL = HttpURL.HTTP_ONEYUAN;
    private String exceptionType = "other";
    public String resultString;
    /**
     * Result object of a 1000 reply. It is null before such a reply, and also null when the reply
     * has no result.
     */
    public LinkedHashTreeMap<String, Object> RadioData_LIST = null;
    /**
     * Set to 1000 on success and 1001 for any other parsed reply; it is 0 before the first call.
     */
    public int code = 0;
    public String json;

    public PanicBuyDataRadioTask(String typeString, Context context) {
        super(typeString, context);
    }

    public PanicBuyDataRadioTask(String _message, Context context, String json) {
        super(_message, context);
        this.json = json;
    }

    public PanicBuyDataRadioTask(String _message, Context context, ViewGroup customView, String json) {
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
            Log.i("resultString", "resultString ADURL== " + resultString);
            // A null or empty body is thrown as an exception with the failed_to_get text, so code
            // is not changed for it.
            if (null == resultString || resultString.equals("")) {
                throw new Exception(this.context.getResources().getString(R.string.failed_to_get));
            } else {
                HashMap<String, Object> resultMap = JsonHelper.fromJson(resultString, new TypeToken<HashMap<String, Object>>() {
                });
                // Only an exact 1000 counts as success. A code of 1002, a missing code or an empty
                // one all fall to the else branch and give 1001.
                if (null != resultMap && null != resultMap.get("code") && !resultMap.get("code").equals("") && Double.valueOf(resultMap.get("code").toString()).intValue() == 1000) {
                    this.code = 1000;
                    // Casts the parsed result without a check; a missing result stores null.
                    RadioData_LIST = (LinkedHashTreeMap<String, Object>) resultMap.get("result");
                } else {
                    this.code = 1001;
                }
            }
        } catch (ConnectTimeoutException e) {
            // ConnectTimeoutException is not a SocketException, so both clauses are needed to tag
            // every network failure.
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
            // Shuts the per-call client down whatever the outcome.
            httpclient.getConnectionManager().shutdown();
        }
    }

    @Override
    public void onPreStart() {

    }

    @Override
    public void onStateFinish(TaskCallback taskCallBack) {
        // Reports success even when code is 1001, so the caller must check code and
        // RadioData_LIST.
        taskCallBack.onSucceed();
    }

    @Override
    public void onStateError(TaskCallback taskCallBack) {
        taskCallBack.onFailed();
    }
}
