/*
 * Fetches the details of one mall category. getData posts json to URL and, when the reply code is
 * 1000, stores the reply's "result" object in category_detail. A 1001 reply only sets code, and
 * any other code leaves both code and category_detail untouched. Timeouts and socket errors mark
 * exceptionType as "socketException", and every failure is logged and rethrown, with the HTTP
 * client shut down whatever happens. onStateFinish and onStateError forward to the TaskCallback
 * without checking code.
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

public class GetMallTypeTwoListTask extends UtilityTask {
    public static final String TAG = "GetMallTypeTwoListTask";

    public String URL = HttpURL.HTTP_LOGIN;
    public String json;
    public String resultString;
    private String exceptionType = "other";
    public static int networkStatus = 404;
    public int code = 0;

    /** 商城分类详情 */
    public LinkedHashTreeMap<String, Object> category_detail = null;

    /**
     * This constructor sets no json, so json must be assigned before getData posts it.
     */
    public GetMallTypeTwoListTask(String preDialogMessage, Context context) {
        super("", context);
    }

    public GetMallTypeTwoListTask(String preDialogMessage, Context context,
            ViewGroup parentViewGroup, String json) {
        super(preDialogMessage, context, parentViewGroup);
        this.json = json;
    }

    public GetMallTypeTwoListTask(String preDialogMessage, Context context,
            String json) {
        super(preDialogMessage, context);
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
        // Each call owns its client, and the finally block shuts it down.
        HttpClient httpclient = new MyHttpclient().getHttpClient(15000, 15000);
        HttpPost httppost = new HttpPost(URL);
        Log.d(TAG, "URL == " + URL);
        Log.d(TAG, "json == " + json);
        StringEntity postEntity = new StringEntity(json, "UTF-8");
        httppost.setEntity(postEntity);
        try {

            HttpResponse response = httpclient.execute(httppost);

            String resultString = EntityUtils.toString(response.getEntity());

            Log.d(TAG, "resultString == " + resultString);

            // An empty body is turned into an exception so that it takes the same logged and
            // rethrown path as network errors.
            if (resultString == null || resultString.equals("")) {
                throw new Exception("执行未能得到正常的结果");
            }

            HashMap<String, Object> responseMap = JsonHelper.fromJson(
                    resultString, new TypeToken<HashMap<String, Object>>() {
                    });

            // The code text is parsed as a double and truncated, so "1000.0" counts as success. A
            // non-numeric code throws a NumberFormatException, which the generic catch logs and
            // rethrows.
            if (responseMap.get("code") == null
                    || responseMap.get("code").equals("")
                    || (Double.valueOf(responseMap.get("code").toString())
                            .intValue()) != 1000) {
                if (responseMap.get("code") != null
                        && !responseMap.get("code").toString().equals("")
                        && (Double.valueOf(responseMap.get("code").toString())
                                .intValue()) == 1001) {
                    code = 1001;
                }
            } else {
                code = 1000;
                // code is already 1000 here, so if "result" is not of the cast type, the exception
                // leaves code at 1000 and category_detail unchanged.
                LinkedHashTreeMap<String, Object> result = (LinkedHashTreeMap<String, Object>) responseMap
                        .get("result");
                // Both branches assign the reply directly, so each success replaces the previous
                // map outright without clearing the old one.
                if (category_detail == null) {
                    category_detail = result;
                } else {
                    category_detail = result;
                }

            }

        } catch (ConnectTimeoutException e) {
            // ConnectTimeoutException is not a SocketException, so each needs its own catch to be
            // reported as "socketException".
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
            httpclient.getConnectionManager().shutdown();
        }
    }

    @Override
    public void onStateFinish(TaskCallback taskCallBack) {
        // Calls onSucceed without consulting code.
        taskCallBack.onSucceed();
    }

    @Override
    public void onStateError(TaskCallback taskCallBack) {
        taskCallBack.onFailed();
    }

}
