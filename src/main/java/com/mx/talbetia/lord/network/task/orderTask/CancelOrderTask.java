/*
 * Sends a posted JSON request to one of two endpoints chosen by type, and fails when the reply is
 * empty or carries code 1001. getData picks HttpURL.HTTP_LOGIN15 or HTTP_LOGIN6, posts json and
 * parses the reply into a map. It records 1000 or 1001 in code, throwing after recording 1001.
 * Timeouts and socket errors also set exceptionType for getExceptionType.
 */
package com.mx.talbetia.lord.network.task.orderTask;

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

public class CancelOrderTask extends UtilityTask
{
    public static final String TAG = "GetEventListTask";
    public String json;
    public String URL = HttpURL.HTTP_LOGIN6;
    public String resultString;
    public static int networkStatus = 404;
    
    private String exceptionType = "other";
    
    /**
     * Has no initializer, so it is 0 until a 1000 or 1001 reply arrives; after a run rejected with
     * 1001 it reads 1001.
     */
    public int code;
    
    /**
     * Only the five-argument constructor replaces this default, so the other two constructors
     * always post to HTTP_LOGIN6.
     */
    private String type = "1";
    
    public CancelOrderTask(String dialogMessage, Context context)
    {
        super(dialogMessage, context);
    }
    
    /**
     * A null type makes getData throw NullPointerException at its first check, before any request
     * is built.
     */
    public CancelOrderTask(String dialogMessage, Context context, ViewGroup rootLayout, String json, String type)
    {
        super(dialogMessage, context, rootLayout);
        this.json = json;
        this.type = type;
    }
    
    public CancelOrderTask(String dialogMessage, Context context, String json)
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
        // Types "2" and "3" both select HTTP_LOGIN15, and "1" or any other value selects
        // HTTP_LOGIN6. URL is reassigned on every call, so setting the public URL field beforehand
        // has no effect.
        if (type.equals("2"))
        {
            URL = HttpURL.HTTP_LOGIN15;
        }
        else if (type.equals("3"))
        {
            URL = HttpURL.HTTP_LOGIN15;
        }
        else
        {
            URL = HttpURL.HTTP_LOGIN6;
        }
        // 在异步任务中发送网络请求
        HttpClient httpclient = new MyHttpclient().getHttpClient(15000, 15000);
        HttpPost post = new HttpPost(URL);
        Log.d(TAG, "URL == " + URL);
        Log.d(TAG, "json == " + json);
        // json is null after the two-argument constructor and must be set first, since the body is
        // built here, outside the try.
        post.setEntity(new StringEntity(json, "UTF-8"));
        try
        {
            HttpResponse response = httpclient.execute(post);
            String result = EntityUtils.toString(response.getEntity());
            Log.d(TAG, "resultString == " + result);
            Log.i("resultString", "resultString CANCELLORDER== " + result);
            // An empty body throws a plain Exception, which the last catch logs and rethrows with
            // exceptionType still "other".
            if (result != null && !result.equals(""))
            {
                
                HashMap<String, Object> firstres = JsonHelper.fromJson(result, new TypeToken<HashMap<String, Object>>()
                {
                });
                // Codes go through Double.valueOf(...).intValue(), so 1001.0 counts as 1001. A
                // missing code, or one such as 1002, matches neither branch and getData returns
                // normally.
                if (firstres.get("code") != null && !firstres.get("code").equals("")
                    && Double.valueOf(firstres.get("code").toString()).intValue() == 1000)
                {
                    code = 1000;
                }
                
                else if (firstres.get("code") != null && !firstres.get("code").toString().equals("")
                    && Double.valueOf(firstres.get("code").toString()).intValue() == 1001)
                {
                    // code is set before throwing, so a caller handling the failure can see that
                    // the reply was 1001 rather than a network error.
                    code = 1001;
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
            // Timeouts and socket errors share this tag; other failures, including the 1001
            // rejection, leave it at "other".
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
        // Only forwards to the callback; code and getExceptionType carry the reason.
        callback.onFailed();
    }
    
    @Override
    public void onStateFinish(TaskCallback callback)
    {
        callback.onSucceed();
    }
}
