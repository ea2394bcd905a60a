/*
 * Posts a JSON request to HttpURL.HTTP_LOGIN25 and, when the reply's code is 1000, keeps the
 * reply's "result" object in newsDetalsList. Unlike the address tasks, an empty or null body is
 * not an error here: getData returns normally, and the task reports success with code 0 and no
 * data. A non-empty reply with any other code throws, so the callback's onFailed runs. Callers
 * therefore check code and newsDetalsList in onSucceed.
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
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class getNewsDetalsDataTask extends UtilityTask {

    public static final String TAG = "NewsTask";
    private String exceptionType = "other";
    public static int networkStatus = 404;

    public String resultString;

    public String json;
    public String URL = HttpURL.HTTP_LOGIN25;
    /**
     * 0 until a reply with code 1000 is read, and never set to anything else.
     */
    public int code = 0;

    /**
     * Null until a successful reply that carries a non-empty result.
     */
    public LinkedHashTreeMap<String, Object> newsDetalsList = null;

    public String getExceptionType() {
        return exceptionType;
    }

    /**
     * Passes "" instead of preDialogMessage, so no indicator is shown, and json stays null.
     */
    public getNewsDetalsDataTask(String preDialogMessage, Context context) {
        super("", context);

    }

    public getNewsDetalsDataTask(String preDialogMessage, Context context, ViewGroup view, String json) {
        super(preDialogMessage, context, view);
        this.json = json;
    }

    public getNewsDetalsDataTask(String preDialogMessage, Context context, String json) {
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
                // Nothing happens for an empty body, so the run counts as success with code still
                // 0.
                if (resultString == null || resultString.equals("")) {

                } else {
                    HashMap<String, Object> map = JsonHelper.fromJson(resultString, new TypeToken<HashMap<String, Object>>() {
                    });
                    if (map != null && map.get("code") != null && !map.get("code").equals("") && Double.valueOf(map.get("code").toString()).intValue() == 1000) {
                        code = 1000;
                        // The code can be 1000 while result is missing or "", which leaves
                        // newsDetalsList null.
                        if (map.get("result") != null && !map.get("result").equals("")) {
                            LinkedHashTreeMap<String, Object> userMap = (LinkedHashTreeMap<String, Object>) map.get("result");
                            // Only assigned while still null, so a value placed in the field
                            // before execute is kept.
                            if (newsDetalsList == null) {
                                newsDetalsList = userMap;
                            }
                        }
                    } else {
                        throw new Exception("执行未能得到正常的结果");
                    }
                }

            } catch (SocketException ex) {
                exceptionType = "socketException";
                Log.d(TAG, "" + ex.getMessage());
                throw ex;
            } catch (Exception ex) {
                Log.d(TAG, "" + ex.getMessage());
                throw ex;
            } finally {
                // Runs whether getData returns or throws, so each run shuts down its own client.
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
