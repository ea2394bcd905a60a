/*
 * Fetches an order list from the HTTP_LOGIN6 address. getData posts json, parses the reply into a
 * map, and on code 1000 keeps the reply's "result" array in ORDER_LIST. A 1001 reply only sets
 * code, and other codes leave the task's fields untouched. Connection timeouts and socket errors
 * are marked in exceptionType, and every failure is logged and rethrown after the client is shut
 * down. onStateFinish and onStateError forward to the TaskCallback without checking code.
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

public class GetOrderListTask extends UtilityTask {
    public static final String TAG = "GetAddressListTask";

    /**
     * 服务器地址
     */
    public String URL = HttpURL.HTTP_LOGIN6;
    /**
     * 请求的json串
     */
    public String json;
    public String resultString;
    private String exceptionType = "other";

    /**
     * Holds only the latest reply's array. Each success replaces it, so earlier pages are not
     * kept, and a reply without "result" leaves it null.
     */
    public ArrayList<LinkedHashTreeMap<String, Object>> ORDER_LIST = null;
    /**
     * 当前网络状态
     */
    public static int networkStatus = 404;
    /**
     * Only 1000 or 1001 are ever written, and the field is never reset, so a reused task can carry
     * an older value.
     */
    public int code = 0;

    public GetOrderListTask(String preDialogMessage, Context context,
            ViewGroup parentViewGroup, String json) {
        super(preDialogMessage, context, parentViewGroup);
        this.json = json;
    }

    public GetOrderListTask(String preDialogMessage, Context context, String json) {
        super(preDialogMessage, context);
        this.json = json;
    }

    /**
     * Leaves json unset, so json must be assigned before getData posts it.
     */
    public GetOrderListTask(String preDialogMessage, Context context) {
        super(preDialogMessage, context);
    }

    public String getExceptionType() {
        return exceptionType;
    }

    @Override
    public void onPreStart() {

    }

    @Override
    public void getData() throws Exception {
        // Each call builds a new client, and the finally block shuts it down on success and
        // failure alike.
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

            // An empty body becomes an exception so the caller sees a failure rather than an empty
            // list.
            if (resultString == null || resultString.equals("")) {
                throw new Exception("执行未能得到正常的结果");
            }

            HashMap<String, Object> responseMap = JsonHelper.fromJson(resultString,
                    new TypeToken<HashMap<String, Object>>() {
                    });

            // The code text is parsed as a double and truncated, so "1000.0" counts as success. A
            // non-numeric code throws, and the generic catch logs and rethrows it.
            if (responseMap.get("code") == null
                    || responseMap.get("code").equals("")
                    || (Double.valueOf(responseMap.get("code").toString()).intValue()) != 1000) {
                if (responseMap.get("code") != null
                        && !responseMap.get("code").toString().equals("")
                        && (Double.valueOf(responseMap.get("code").toString()).intValue()) == 1001) {
                    code = 1001;
                }
            } else {
                // The cast runs before code is set, so a "result" of another type throws while
                // code still holds its previous value, 0 on a fresh task.
                ArrayList<LinkedHashTreeMap<String, Object>> result = (ArrayList<LinkedHashTreeMap<String, Object>>) responseMap
                        .get("result");
                code = 1000;
                // Both branches assign the same way, so the new array simply replaces the old
                // reference.
                if (ORDER_LIST == null) {
                    ORDER_LIST = result;
                } else {
                    ORDER_LIST = result;
                }
            }

        } catch (ConnectTimeoutException e) {
            // ConnectTimeoutException is not a SocketException, so it has its own catch, but both
            // map to "socketException".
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
        // Forwards success even when code is 1001 or 0.
        taskCallBack.onSucceed();
    }

    @Override
    public void onStateError(TaskCallback taskCallBack) {
        taskCallBack.onFailed();
    }

}
