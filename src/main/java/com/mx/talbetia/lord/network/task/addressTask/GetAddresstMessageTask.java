/*
 * Fetches a single record by posting a JSON request and keeps the reply's "result" object in
 * ADDRESS_MAP when the code is 1000. Any other code or an empty body throws from getData, so the
 * callback's onFailed runs. Network errors are also rethrown, after exceptionType records whether
 * they came from the socket layer. Callers read ADDRESS_MAP in onSucceed, after UtilityTask has
 * removed the indicator.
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
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class GetAddresstMessageTask extends UtilityTask {
    public static final String TAG = "GetAddresstMessageTask";
    /**
     * Changes to "socketException" only for connect timeouts and SocketException. Parsing failures
     * and bad codes keep "other".
     */
    private String exceptionType = "other";
    public static int networkStatus = 404;

    public String resultString;
    public String json;
    /**
     * Public, so the endpoint can be swapped before execute.
     */
    public String URL = HttpURL.HTTP_LOGIN5;

    /**
     * Null until a run succeeds. It is also null after success if the reply carried no result.
     */
    public LinkedHashTreeMap<String, String> ADDRESS_MAP = null;

    public String getExceptionType() {
        return exceptionType;
    }

    /**
     * json stays null here; assign it before execute, since it is posted as the body.
     */
    public GetAddresstMessageTask(String preDialogMessage, Context context) {
        super(preDialogMessage, context);
    }

    public GetAddresstMessageTask(String preDialogMessage, Context context, ViewGroup view, String json) {
        super(preDialogMessage, context, view);
        this.json = json;
    }

    public GetAddresstMessageTask(String preDialogMessage, Context context, String json) {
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
                // The code passes only if its string form parses to a double whose int part is
                // 1000, so "1000.0" passes and "1001" does not.
                if (map != null && map.get("code") != null && !map.get("code").equals("") && Double.valueOf(map.get("code").toString()).intValue() == 1000) {
                    LinkedHashTreeMap<String, String> addressMap = (LinkedHashTreeMap<String, String>) map.get("result");
                    // Replaced on every successful run, with no merge into an earlier map.
                    ADDRESS_MAP = addressMap;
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
            // Shut down on every path, so the client is never reused.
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
