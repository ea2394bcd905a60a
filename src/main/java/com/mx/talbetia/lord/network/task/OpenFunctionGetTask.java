/*
 * Posts a JSON body to a caller-supplied URL and reduces the JSON reply to a numeric status in
 * code. When the status is 1000 it also keeps the reply's result value as text in PUBLIC_STR.
 * getData does the whole round trip on a fresh HTTP client and shuts that client down on every
 * exit, after which the caller reads code, PUBLIC_STR and getExceptionType from the same instance.
 * Connect timeouts and socket errors are tagged as "socketException" before being rethrown.
 * onStateFinish and onStateError only forward to the callback's onSucceed or onFailed.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.interfaces.TaskCallback;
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

public class OpenFunctionGetTask extends UtilityTask {
    public static final String TAG = "OpenFunctionGetTask";
    public static int networkStatus = 404;
    /**
     * Target of the POST. Only the five-argument constructor sets it; the others leave it empty,
     * so it has to be assigned before getData runs.
     */
    public String URL = "";
    /**
     * Stays "other" unless getData catches a connect timeout or a socket error. Read it through
     * getExceptionType to tell network failures from the rest.
     */
    private String exceptionType = "other";
    public String resultString;
    /**
     * Holds the server status, copied only for the codes listed in the getData ladder. It stays 0
     * when no branch matches.
     */
    public int code = 0;
    /**
     * Request body, sent as UTF-8 text.
     */
    public String json;

    /**
     * Text of the result field from a 1000 reply. It is null until such a reply carries a non-null
     * result.
     */
    public String PUBLIC_STR = null;

    public OpenFunctionGetTask(String typeString, Context context) {
        super(typeString, context);

    }

    public OpenFunctionGetTask(String _message, Context context, String json) {
        super(_message, context);
        this.json = json;

    }

    public OpenFunctionGetTask(String _message, Context context, ViewGroup customView, String json, String url) {
        super(_message, context, customView);
        this.json = json;
        this.URL = url;
    }

    public String getExceptionType() {
        return this.exceptionType;
    }

    @Override
    public void  getData() throws  Exception{

        // Builds a new client for every call, so no connection state is shared between tasks. The
        // finally block shuts its connection manager down.
        HttpClient httpclient = new MyHttpclient().getHttpClient(15000, 15000);
        HttpPost post = new HttpPost(URL);

        String resultString = null;
        Log.d(TAG, "URL == " + URL);
        Log.d(TAG, "json == " + json);
        post.setEntity(new StringEntity(this.json, "UTF-8"));
        try {

            HttpResponse response = httpclient.execute(post);
            // Reads the whole body as one string, using the charset the response names or the
            // library default when none is given.
            resultString = EntityUtils.toString(response.getEntity());
            Log.d(TAG, "resultString == " + resultString);

            // A null or empty body becomes an exception carrying the localized failed_to_get text,
            // so it reaches the caller like any other failure.
            if (null == resultString || resultString.equals("")) {
                throw new Exception(this.context.getResources().getString(R.string.failed_to_get));
            } else {
                // The reply is parsed into a plain map. Its code value is read back through its
                // text, so 1000 and 1000.0 both become int 1000. A non-numeric code throws
                // NumberFormatException, which the generic catch logs and rethrows.
                HashMap<String, Object> resultMap = JsonHelper.fromJson(resultString, new TypeToken<HashMap<String, Object>>() {
                });
                // The first branch whose code matches wins. For example, a reply with code 1000.0
                // gives "1000.0", which parses to 1000.0, is cut to 1000 and lands here.
                if (null != resultMap && !resultMap.equals("") && null != resultMap.get("code")
                        && !resultMap.get("code").equals("") && Double.valueOf(resultMap.get("code").toString()).intValue() == 1000) {
                    this.code = 1000;
                    if (null != resultMap.get("result") && !resultMap.get("result").equals("")) {
                        // Calling toString on a number gives its Double form, so 5 becomes "5.0".
                        // A nested object gives the map's own text, not JSON.
                        PUBLIC_STR = resultMap.get("result").toString();
                    }
                } else if (null != resultMap && !resultMap.equals("") && null != resultMap.get("code")
                        && !resultMap.get("code").equals("") && Double.valueOf(resultMap.get("code").toString()).intValue() == 1001) {
                    // Codes 1001 to 1008 and 1055 to 1057 are copied as they are. Any other code,
                    // or a missing one, leaves code untouched.
                    this.code = 1001;
                } else if (null != resultMap && !resultMap.equals("") && null != resultMap.get("code")
                        && !resultMap.get("code").equals("") && Double.valueOf(resultMap.get("code").toString()).intValue() == 1002) {
                    this.code = 1002;
                } else if (null != resultMap && !resultMap.equals("") && null != resultMap.get("code")
                        && !resultMap.get("code").equals("") && Double.valueOf(resultMap.get("code").toString()).intValue() == 1003) {
                    this.code = 1003;
                } else if (null != resultMap && !resultMap.equals("") && null != resultMap.get("code")
                        && !resultMap.get("code").equals("") && Double.valueOf(resultMap.get("code").toString()).intValue() == 1004) {
                    this.code = 1004;
                } else if (null != resultMap && !resultMap.equals("") && null != resultMap.get("code")
                        && !resultMap.get("code").equals("") && Double.valueOf(resultMap.get("code").toString()).intValue() == 1005) {
                    this.code = 1005;
                } else if (null != resultMap && !resultMap.equals("") && null != resultMap.get("code")
                        && !resultMap.get("code").equals("") && Double.valueOf(resultMap.get("code").toString()).intValue() == 1006) {
                    this.code = 1006;
                } else if (null != resultMap && !resultMap.equals("") && null != resultMap.get("code")
                        && !resultMap.get("code").equals("") && Double.valueOf(resultMap.get("code").toString()).intValue() == 1007) {
                    this.code = 1007;
                } else if (null != resultMap && !resultMap.equals("") && null != resultMap.get("code")
                        && !resultMap.get("code").equals("") && Double.valueOf(resultMap.get("code").toString()).intValue() == 1008) {
                    this.code = 1008;
                } else if (null != resultMap && !resultMap.equals("") && null != resultMap.get("code")
                        && !resultMap.get("code").equals("") && Double.valueOf(resultMap.get("code").toString()).intValue() == 1055) {
                    this.code = 1055;
                } else if (null != resultMap && !resultMap.equals("") && null != resultMap.get("code")
                        && !resultMap.get("code").equals("") && Double.valueOf(resultMap.get("code").toString()).intValue() == 1056) {
                    this.code = 1056;
                } else if (null != resultMap && !resultMap.equals("") && null != resultMap.get("code")
                        && !resultMap.get("code").equals("") && Double.valueOf(resultMap.get("code").toString()).intValue() == 1057) {
                    this.code = 1057;
                }
            }
        } catch (ConnectTimeoutException e) {
            // ConnectTimeoutException is not a SocketException, so it needs its own clause to get
            // the socketException tag.
            this.exceptionType = "socketException";
            Log.d(TAG, "" + e.getMessage());
            throw e;
        } catch (SocketException e) {
            this.exceptionType = "socketException";
            Log.d(TAG, "" + e.getMessage());
            throw e;
        } catch (Exception e) {
            Log.d(TAG, "" + e.getMessage());
            // Everything else, including the empty-body and bad-code cases, is logged and rethrown
            // with exceptionType left unchanged.
            throw e;
        } finally {
            // Releases the per-call client's connections on success and after every rethrow.
            httpclient.getConnectionManager().shutdown();
        }
    }

    @Override
    public void onStateFinish(TaskCallback taskCallBack) {
        // Reports success without looking at code, so callers must check code to tell a 1000 reply
        // from an error status.
        taskCallBack.onSucceed();
    }

    @Override
    public void onPreStart() {

    }

    @Override
    public void onStateError(TaskCallback taskCallBack) {
        // Reports failure to the callback. exceptionType tells whether the cause was the network.
        taskCallBack.onFailed();
    }


}
