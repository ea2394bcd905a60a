/*
 * Posts the caller's JSON string to the HttpURL.HTTP_LOGIN6 endpoint and decides success or
 * failure from the reply. getData builds a fresh client, sends the body and parses the reply into
 * a map. It throws when the body is empty or the reply code is 1001. onStateFinish and
 * onStateError pass the outcome on to the callback's onSucceed and onFailed, and timeouts or
 * socket errors also set exceptionType, which is read through getExceptionType.
 */
package com.mx.talbetia.lord.network.task.collectionTask;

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

public class AddCollectionTask extends UtilityTask
{
    public static final String TAG = "AddCollectionTask";
    public String json;
    /**
     * Public and read at the start of getData, so a caller may point the request elsewhere by
     * assigning it before the task runs.
     */
    public String URL = HttpURL.HTTP_LOGIN6;
    public String resultString;
    public static int networkStatus = 404;
    
    /**
     * Stays "other" unless getData catches a connect timeout or SocketException; an empty body or
     * a 1001 code leaves it unchanged.
     */
    private String exceptionType = "other";
    
    /**
     * Leaves json null, so json must be assigned before getData, because the request body is built
     * from it.
     */
    public AddCollectionTask(String dialogMessage, Context context)
    {
        super(dialogMessage, context);
    }
    
    public AddCollectionTask(String dialogMessage, Context context, ViewGroup rootLayout, String json)
    {
        super(dialogMessage, context, rootLayout);
        this.json = json;
    }
    
    public AddCollectionTask(String dialogMessage, Context context, String json)
    {
        super(dialogMessage, context);
        this.json = json;
    }
    
    /**
     * @return 返回exceptionType
     */
    public String getExceptionType()
    {
        return exceptionType;
    }
    
    @Override
    public void getData()
        throws Exception
    {
        // 在异步任务中发送网络请求
        HttpClient httpclient = new MyHttpclient().getHttpClient(15000, 15000);
        HttpPost post = new HttpPost(URL);
        Log.d(TAG, "URL == " + URL);
        Log.d(TAG, "json == " + json);
        // This runs before the try block, so a failure building the body is not logged by the
        // catch blocks below and not marked in exceptionType.
        post.setEntity(new StringEntity(json, "UTF-8"));
        try
        {
            HttpResponse response = httpclient.execute(post);
            String result = EntityUtils.toString(response.getEntity());
            Log.d(TAG, "resultString == " + result);
            Log.i("resultString", "resultString == " + result);
            // A null or empty body goes to the else branch and throws a plain Exception, which the
            // last catch logs and rethrows with exceptionType still "other".
            if (result != null && !result.equals(""))
            {
                
                // Codes are compared after Double.valueOf(...).intValue(), so 1001.0 counts as
                // 1001, while a non-numeric code such as "ok" throws NumberFormatException. The
                // branch for a missing or empty code sits before the 1001 branch, which parses
                // without a null check, so such a reply returns normally.
                HashMap<String, Object> firstres = JsonHelper.fromJson(result, new TypeToken<HashMap<String, Object>>()
                {
                });
                // only code 1001 is treated as a failure
                if (firstres.get("code") != null && !firstres.get("code").equals("")
                    && Double.valueOf(firstres.get("code").toString()).intValue() == 1000)
                {
                }
                else if (firstres.get("code") != null && !firstres.get("code").toString().equals("")
                    && Double.valueOf(firstres.get("code").toString()).intValue() == 1002)
                {
                }
                else if (firstres.get("code") == null || firstres.get("code").toString().equals(""))
                {
                }
                else if (Double.valueOf(firstres.get("code").toString()).intValue() == 1001)
                {
                    throw new Exception("执行未能得到正常的结果");
                }
                
            }
            else
            {
                throw new Exception("执行未能得到正常的结果");
            }
        }
        catch (ConnectTimeoutException e)
        {
            // Timeouts and socket failures are both tagged "socketException" so callers can tell
            // network trouble apart from a bad reply; the exception itself is rethrown.
            exceptionType = "socketException";
            Log.d(TAG, e.getMessage() + "");
            throw e;
        }
        catch (SocketException e)
        {
            exceptionType = "socketException";
            Log.d(TAG, e.getMessage() + "");
            throw e;
        }
        catch (Exception e)
        {
            Log.d(TAG, e.getMessage() + "");
            throw e;
        }
        finally
        {
            // Runs after success and after every caught exception, releasing the connections of
            // this one-off client.
            httpclient.getConnectionManager().shutdown();
        }
        
    }
    
    @Override
    public void onPreStart()
    {
    }
    
    @Override
    public void onStateError(TaskCallback callback)
    {
        // Only forwards to the callback; the reason is read separately through getExceptionType.
        callback.onFailed();
    }
    
    @Override
    public void onStateFinish(TaskCallback callback)
    {
        callback.onSucceed();
    }
}
