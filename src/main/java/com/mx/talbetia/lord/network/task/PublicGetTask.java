/*
 * Posts a JSON body to a caller-given URL and reports only the reply's status in code. The codes
 * 1000, 1001, 1055, 1056 and 1057 are copied, and any other code leaves it untouched. No reply
 * data is kept. The HTTP client is created and shut down within each getData call. Connect
 * timeouts and socket errors set exceptionType to "socketException" before being rethrown, and the
 * callback hooks forward to onSucceed or onFailed.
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

public class PublicGetTask extends UtilityTask{
    public static final String TAG = "PublicGetListTask";
    public static int networkStatus = 404;
    /**
     * Empty unless the five-argument constructor supplies it, so callers using the other
     * constructors must set it before getData.
     */
    public String URL = "";

    /**
     * Changed only by the two network catch clauses; read through getExceptionType after a
     * failure.
     */
    private String exceptionType = "other";
    public String resultString;
    /**
     * Keeps 0 until one of the five listed codes arrives.
     */
    public int code = 0;
    public String json;

    public PublicGetTask(String typeString, Context context) {
        super(typeString, context);
    }

    public PublicGetTask(String _message, Context context, String json) {
        super(_message, context);
        this.json = json;
    }

    /**
     * This is the only constructor that sets the target URL.
     */
    public PublicGetTask(String _message, Context context, ViewGroup customView, String json, String URL) {
        super(_message, context, customView);
        this.json = json;
        this.URL = URL;
    }

    public String getExceptionType() {
        return this.exceptionType;
    }

    @Override
    public void  getData() throws  Exception{
        // A new client per call keeps each request's connections separate; the finally block
        // releases them.
        HttpClient httpclient = new MyHttpclient().getHttpClient(15000, 15000);
        HttpPost post = new HttpPost(URL);

        Log.d(TAG, "URL == " + URL);
        Log.d(TAG, "json == " + json);
        post.setEntity(new StringEntity(this.json, "UTF-8"));

        try {
            HttpResponse response = httpclient.execute(post);
            // Local holder for the body, read in full with the charset the response declares or
            // the library default.
            String resultString = EntityUtils.toString(response.getEntity());

            Log.d(TAG, "resultString == " + resultString);

            // A null or empty body is thrown with the failed_to_get text instead of being parsed.
            if (null == resultString || resultString.equals("")) {
                throw new Exception(context.getResources().getString(R.string.failed_to_get));
            } else {
                // The code is converted through its text and Double, so 1055.0 reads as 1055. A
                // non-numeric code throws NumberFormatException, which the generic catch logs and
                // rethrows.
                HashMap<String, Object> resultMap = JsonHelper.fromJson(resultString, new TypeToken<HashMap<String, Object>>() {
                });
                // The branches are tried in order and the first matching code wins.
                if (null != resultMap && !resultMap.equals("") && null != resultMap.get("code")
                        && !resultMap.get("code").equals("") && Double.valueOf(resultMap.get("code").toString()).intValue() == 1000) {
                    this.code = 1000;
                    if (null != resultMap.get("result") && !resultMap.get("result").equals("")) {
                    }
                } else if (null != resultMap && !resultMap.equals("") && null != resultMap.get("code")
                        && !resultMap.get("code").equals("") && Double.valueOf(resultMap.get("code").toString()).intValue() == 1001) {
                    // Codes 1001 and 1055 to 1057 are copied as they are. Any other value, or no
                    // code at all, falls past every branch.
                    this.code = 1001;
                }else if (null != resultMap && !resultMap.equals("") && null != resultMap.get("code")
                        && !resultMap.get("code").equals("") && Double.valueOf(resultMap.get("code").toString()).intValue() == 1055) {
                    this.code = 1055;
                }else if (null != resultMap && !resultMap.equals("") && null != resultMap.get("code")
                        && !resultMap.get("code").equals("") && Double.valueOf(resultMap.get("code").toString()).intValue() == 1056) {
                    this.code = 1056;
                }else if (null != resultMap && !resultMap.equals("") && null != resultMap.get("code")
                        && !resultMap.get("code").equals("") && Double.valueOf(resultMap.get("code").toString()).intValue() == 1057) {
                    this.code = 1057;
                }
            }
        } catch (ConnectTimeoutException e) {
            // ConnectTimeoutException is not a SocketException, so it needs its own clause to be
            // tagged as a network failure.
            this.exceptionType = "socketException";
            Log.d(TAG, "" + e.getMessage());
            throw e;
        } catch (SocketException e) {
            this.exceptionType = "socketException";
            Log.d(TAG, "" + e.getMessage());
            throw e;
        } catch (Exception e) {
            Log.d(TAG, "" + e.getMessage());
            // Other failures, such as the empty body or a bad code, are logged and rethrown with
            // exceptionType unchanged.
            throw e;
        } finally {
            // Runs on every exit, closing the client created at the top of getData.
            httpclient.getConnectionManager().shutdown();
        }
    }

    @Override
    public void onStateFinish(TaskCallback taskCallBack) {
        // Signals success without reading code, so callers must check code themselves.
        taskCallBack.onSucceed();
    }

    @Override
    public void onPreStart() {

    }

    @Override
    public void onStateError(TaskCallback taskCallBack) {
        // Signals failure; exceptionType tells whether the network was the cause.
        taskCallBack.onFailed();
    }
}
