/*
 * Posts a JSON request and, when the reply's code is 1000, stores the reply's "result" array in
 * ADDRESS_LIST. Code 1001 is only recorded in code, and other codes leave code at 0. Neither case
 * throws, so the task still reports success. Only an empty body, a network error or a parsing
 * exception leads to onFailed. A caller handling onSucceed therefore needs to check code before
 * reading ADDRESS_LIST.
 */
package com.mx.talbetia.lord.network.task.addressTask;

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

public class GetAddressListTask extends UtilityTask {
    public static final String TAG = "GetAddressListTask";
    /**
     * Set to "socketException" only by the connect-timeout and SocketException catches.
     */
    private String exceptionType = "other";
    public static int networkStatus = 404;
    public String resultString;
    public String json;
    public String URL = HttpURL.HTTP_LOGIN5;
    /**
     * Starts at 0. It becomes 1000 or 1001 from the reply and stays 0 for any other code.
     */
    public int code = 0;

    /**
     * Null until a successful reply. If a list is assigned here before execute, a successful reply
     * clears it and refills it in place instead of replacing it, so anything holding that list
     * reference sees the new addresses.
     */
    public ArrayList<LinkedHashTreeMap<String, String>> ADDRESS_LIST = null;

    public String getExceptionType() {
        return exceptionType;
    }

    /**
     * Leaves json null; it must be set before execute because getData posts it.
     */
    public GetAddressListTask(String preDialogMessage, Context context) {
        super(preDialogMessage, context);
    }

    public GetAddressListTask(String preDialogMessage, Context context, ViewGroup view, String json) {
        super(preDialogMessage, context, view);
        this.json = json;
    }

    public GetAddressListTask(String preDialogMessage, Context context, String json) {
        super(preDialogMessage, context);
        this.json = json;
    }

    @Override
    public void onPreStart() {
    }

    @Override
    public void getData() throws Exception {
        HttpClient httpclient = new MyHttpclient().getHttpClient(15000, 15000);
        HttpPost httpPost = new HttpPost(URL);
        Log.d(TAG, "URL == " + URL);
        Log.d(TAG, "json == " + json);
        StringEntity se = new StringEntity(json, "UTF-8");
        httpPost.setEntity(se);
        try {
            HttpResponse httpResponse = httpclient.execute(httpPost);
            String resultString = EntityUtils.toString(httpResponse.getEntity());
            Log.d(TAG, "resultString == " + resultString);
            if (resultString == null || resultString.equals("")) {
                throw new Exception("执行未能得到正常的结果");
            } else {
                HashMap<String, Object> map = JsonHelper.fromJson(resultString, new TypeToken<HashMap<String, Object>>() {
                });
                // The code string goes through Double, so "1000.0" and "1000" both give 1000.
                if (map != null && map.get("code") != null && !map.get("code").equals("") && Double.valueOf(map.get("code").toString()).intValue() == 1000) {
                    code = 1000;
                    ArrayList<LinkedHashTreeMap<String, String>> addressList = (ArrayList<LinkedHashTreeMap<String, String>>) map.get("result");
                    if (ADDRESS_LIST == null) {
                        ADDRESS_LIST = addressList;
                    } else {
                        // removeAll with the list itself empties it, then addAll copies in the new
                        // entries. For example, three old addresses and two new ones leave two.
                        ADDRESS_LIST.removeAll(ADDRESS_LIST);
                        ADDRESS_LIST.addAll(addressList);
                    }
                } else if (map.get("code") != null && !map.get("code").toString().equals("") && Double.valueOf(map.get("code").toString()).intValue() == 1001) {
                    code = 1001;
                }
            }

        } catch (ConnectTimeoutException ex) {
            exceptionType = "socketException";
            Log.d(TAG, "" + ex.getMessage());
            throw ex;
        } catch (SocketException ex) {
            exceptionType = "socketException";
            Log.d(TAG, "" + ex.getMessage());
            throw ex;
        } catch (Exception ex) {
            Log.d(TAG, "" + ex.getMessage());
            throw ex;
        } finally {
            // The connection manager is shut down on success and failure alike, so each run uses a
            // fresh client.
            httpclient.getConnectionManager().shutdown();
        }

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
