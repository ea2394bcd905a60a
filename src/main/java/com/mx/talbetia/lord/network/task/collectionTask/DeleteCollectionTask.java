/*
 * Posts the caller's JSON to HttpURL.HTTP_LOGIN6 and fails when the reply body is empty or its
 * code is 1001. Any other reply makes getData return normally. The body is checked before
 * JsonHelper parses it into a map. Connect timeouts and socket errors also set exceptionType for
 * getExceptionType.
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

public class DeleteCollectionTask extends UtilityTask
{
    public static final String TAG = "DeleteCollectionTask";
    public String json;
    public String URL = HttpURL.HTTP_LOGIN6;
    public String resultString;
    public static int networkStatus = 404;
    
    /**
     * Set to "socketException" only by the two network catch blocks; after a successful run it
     * still reads "other".
     */
    private String exceptionType = "other";
    
    /**
     * json stays null with this constructor and must be set before getData, since the body is
     * built from it.
     */
    public DeleteCollectionTask(String dialogMessage, Context context)
    {
        super(dialogMessage, context);
    }
    
    public DeleteCollectionTask(String dialogMessage, Context context, ViewGroup rootLayout, String json)
    {
        super(dialogMessage, context, rootLayout);
        this.json = json;
    }
    
    public DeleteCollectionTask(String dialogMessage, Context context, String json)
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
        post.setEntity(new StringEntity(json, "UTF-8"));
        try
        {
            HttpResponse response = httpclient.execute(post);
            String result = EntityUtils.toString(response.getEntity());
            Log.d(TAG, "resultString == " + result);
            // An empty body throws a plain Exception inside the try, so the generic catch logs it
            // and rethrows with exceptionType left at "other".
            if (result == null || result.equals(""))
            {
                throw new Exception("执行未能得到正常的结果");
            }
            else
            {
                // A missing code fails the null check of both branches and returns normally. A
                // code of 1001.0 becomes 1001 through Double.valueOf and intValue, while a
                // non-numeric code throws NumberFormatException.
                HashMap<String, Object> firstres = JsonHelper.fromJson(result, new TypeToken<HashMap<String, Object>>()
                {
                });
                
                // only code 1001 is treated as a failure
                if (firstres.get("code") != null && !firstres.get("code").equals("")
                    && Double.valueOf(firstres.get("code").toString()).intValue() == 1000)
                {
                }
                else if (firstres.get("code") != null && !firstres.get("code").toString().equals("")
                    && Double.valueOf(firstres.get("code").toString()).intValue() == 1001)
                {
                    throw new Exception("执行未能得到正常的结果");
                }
            }
        }
        catch (ConnectTimeoutException e)
        {
            // Timeouts and socket errors share this tag so callers can separate network trouble
            // from a rejected reply; the exception is rethrown unchanged.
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
        // Only forwards to the callback; the failure reason is available separately from
        // getExceptionType.
        callback.onFailed();
    }
    
    @Override
    public void onStateFinish(TaskCallback callback)
    {
        callback.onSucceed();
    }
}
