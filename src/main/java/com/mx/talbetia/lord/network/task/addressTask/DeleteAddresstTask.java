/*
 * Posts a JSON string to HttpURL.HTTP_LOGIN5, the same default endpoint the add task uses, and
 * succeeds only when the reply's code is 1000. getData throws for an empty body, a different code
 * or a network error, so UtilityTask ends in the callback's onFailed. Otherwise it ends in
 * onSucceed. The task keeps no data from the reply; the caller learns only success or failure and,
 * through getExceptionType, whether a failure came from the socket layer.
 */
package com.mx.talbetia.lord.network.task.addressTask;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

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

public class DeleteAddresstTask extends UtilityTask {
    public static final String TAG = "DeleteAddresstTask";
    /**
     * Becomes "socketException" only for a connect timeout or a SocketException; a bad reply
     * leaves "other".
     */
    private String exceptionType = "other";
    public static int networkStatus = 404;
    public String resultString;
    public String json;
    /**
     * Public, so the endpoint can be changed before execute.
     */
    public String URL = HttpURL.HTTP_LOGIN5;

    public String getExceptionType() {
        return exceptionType;
    }

    /**
     * json stays null with this constructor; set the public field before execute, because it
     * becomes the request body.
     */
    public DeleteAddresstTask(String preDialogMessage, Context context) {
        super(preDialogMessage, context);
    }

    public DeleteAddresstTask(String preDialogMessage, Context context, ViewGroup view, String json) {
        super(preDialogMessage, context, view);
        this.json = json;
    }

    public DeleteAddresstTask(String preDialogMessage, Context context, String json) {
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
        // The body is encoded as UTF-8 before it is sent.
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
                // Going through toString and Double lets both 1000 and 1000.0 count, for example
                // "1000.0" gives int 1000. A null or empty code, or any other value, throws.
                if (map != null && map.get("code") != null && !map.get("code").equals("") && Double.valueOf(map.get("code").toString()).intValue() == 1000) {

                } else {
                    throw new Exception("执行未能得到正常的结果");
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
            // Runs on every path, including rethrown failures, so each run releases its own
            // client.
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
