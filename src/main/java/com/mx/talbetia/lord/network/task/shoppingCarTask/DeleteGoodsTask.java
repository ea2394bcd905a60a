/*
 * Posts the JSON held in json to the URL field and turns the reply's "code" into pass or fail. An
 * empty body, an error while sending or parsing, or code 1001 makes getData throw. Code 1000,
 * other codes and a missing code all return normally. exceptionType records network failures, and
 * onStateFinish and onStateError forward the result to the TaskCallback.
 */
package com.mx.talbetia.lord.network.task.shoppingCarTask;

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

public class DeleteGoodsTask extends UtilityTask
{
    /**
     * Tag used by every Log.d call in this class.
     */
    public static final String       TAG           = "ForgetPassWordTask";
    public static int                networkStatus = 404;                                 // 网络状态
    public String                    resultString;
    public String                    json;
    public String                    URL           = HttpURL.HTTP_LOGIN6;
    /**
     * Only the two network catches change this from "other". Since it is never reset, it reflects
     * the most recent network failure on this instance, not necessarily the latest run.
     */
    private String                   exceptionType = "other";
    
    public DeleteGoodsTask(String progressMessage, Context context)
    {
        super(progressMessage, context);
    }
    
    public DeleteGoodsTask(String progressMessage, Context context, String json)
    {
        super(progressMessage, context);
        this.json = json;
    }
    
    public DeleteGoodsTask(String progressMessage, Context context, ViewGroup view, String json)
    {
        super(progressMessage, context, view);
        this.json = json;
    }
    
    public String getExceptionType()
    {
        return exceptionType;
    }
    
    @Override
    public void getData()
        throws Exception
    {
        // A client is built per call, which is why the finally block shuts its connection manager
        // down.
        HttpClient httpClient = new MyHttpclient().getHttpClient(15000, 15000);
        HttpPost httpPost = new HttpPost(URL);
        Log.d(TAG, "URL == " + URL);
        Log.d(TAG, "json == " + json);
        httpPost.setEntity(new StringEntity(json, "UTF-8"));
        try
        {
            HttpResponse response = httpClient.execute(httpPost);
            String resultString = EntityUtils.toString(response.getEntity());
            Log.d(TAG, "resultString == " + resultString);
            
            // Rejects a null or empty body before it reaches the JSON parser.
            if (resultString == null || resultString.equals(""))
            {
                throw new Exception("执行未能得到正常的结果");
            }
            HashMap<String, Object> map =
                JsonHelper.fromJson(resultString,
                    new TypeToken<HashMap<String, Object>>() {
                    }
                    );
            
            if (map.get("code") != null && !map.get("code").equals(""))
            {
                // The code is read as a double and cast to int, so 1000.7 counts as 1000 and
                // passes. Only a value truncating to 1001 raises an exception.
                double code = Double.valueOf(map.get("code").toString());
                if ((int)code != 1000)
                {
                    if (map.get("code") != null && !map.get("code").toString().equals(""))
                    {
                        double code1 = Double.valueOf(map.get("code").toString());
                        // only code 1001 counts as a failed request
                        if ((int)code1 == 1001)
                        {
                            throw new Exception("执行未能得到正常的结果");
                        }
                    }
                }
            }
        }
        catch (ConnectTimeoutException e)
        {
            // Network failures set the label before rethrowing, so getExceptionType can report
            // them after the task has failed.
            exceptionType = "socketException";
            Log.d(TAG, "" + e.getMessage());
            throw e;
        }
        catch (SocketException e)
        {
            exceptionType = "socketException";
            Log.d(TAG, "" + e.getMessage());
            throw e;
        }
        catch (Exception e)
        {
            Log.d(TAG, "" + e.getMessage());
            throw e;
        }
        finally
        {
            httpClient.getConnectionManager().shutdown();
        }
    }
    
    @Override
    public void onPreStart()
    {
    }
    
    @Override
    public void onStateFinish(TaskCallback taskCallBack)
    {
        // Only forwards to the callback. No reply data is handed over, since getData keeps the
        // response in locals.
        taskCallBack.onSucceed();
    }
    
    @Override
    public void onStateError(TaskCallback taskCallBack)
    {
        taskCallBack.onFailed();
        
    }
    
}
