/*
 * Sends json by HTTP POST to the URL field and fails only on an empty reply, code 1001 or an error
 * while sending or parsing. The reply is parsed into a map whose "code" entry decides the outcome.
 * Nothing from the reply is stored. Connect timeouts and socket errors are recorded in
 * exceptionType for getExceptionType before being rethrown. The two state callbacks just report
 * success or failure to the TaskCallback.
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

public class AddOrDecreaseGoodsTask extends UtilityTask
{
    public static final String       TAG           = "AddOrDecreaseGoodsTask";
    public static int                networkStatus = 404;                                 // 网络状态
    public String                    resultString;
    public String                    json;
    public String                    URL           = HttpURL.HTTP_LOGIN6;
    private String                   exceptionType = "other";
    
    /**
     * Leaves json null, and getData posts json as the body, so it must be assigned before the task
     * runs.
     */
    public AddOrDecreaseGoodsTask(String progressMessage, Context context)
    {
        super(progressMessage, context);
    }
    
    public AddOrDecreaseGoodsTask(String progressMessage, Context context, String json)
    {
        super(progressMessage, context);
        this.json = json;
    }
    
    public AddOrDecreaseGoodsTask(String progressMessage, Context context, ViewGroup view, String json)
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
        HttpClient httpClient = new MyHttpclient().getHttpClient(15000, 15000);
        HttpPost httpPost = new HttpPost(URL);
        Log.d(TAG, "URL == " + URL);
        Log.d(TAG, "json == " + json);
        httpPost.setEntity(new StringEntity(json, "UTF-8"));
        try
        {
            // The HTTP status is not examined; success or failure is decided only from the body
            // and its code entry.
            HttpResponse response = httpClient.execute(httpPost);
            String resultString = EntityUtils.toString(response.getEntity());
            Log.d(TAG, "resultString == " + resultString);
            
            if (resultString == null || resultString.equals(""))
            {
                throw new Exception("执行未能得到正常的结果");
            }
            HashMap<String, Object> map =
                JsonHelper.fromJson(resultString,
                    new TypeToken<HashMap<String, Object>>() {
                    }
                    );
            
            // A missing code entry, or one equal to the empty string, skips every check and
            // returns normally.
            if (map.get("code") != null && !map.get("code").equals(""))
            {
                double code = Double.valueOf(map.get("code").toString());
                if ((int)code != 1000)
                {
                    if (map.get("code") != null && !map.get("code").toString().equals(""))
                    {
                        // A code such as 1001.0 truncates to 1001 here and throws. Any code other
                        // than 1000 or 1001 falls through without error.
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
            // A connect timeout gets the same label as a socket error and is then rethrown, so the
            // task still fails.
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
            // Java requires this broad catch after the specific ones. It leaves exceptionType as
            // it was and rethrows, so an empty body or code 1001 keeps whatever label was set
            // before.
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
        taskCallBack.onSucceed();
    }
    
    @Override
    public void onStateError(TaskCallback taskCallBack)
    {
        taskCallBack.onFailed();
        
    }
    
}
