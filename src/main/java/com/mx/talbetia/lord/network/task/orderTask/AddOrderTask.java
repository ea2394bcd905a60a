/*
 * Submits an order request as posted JSON and exposes the outcome through public fields instead of
 * exceptions. getData sends the body to HttpURL.HTTP_LOGIN6, parses the reply into a map and
 * stores the reply code in code. A 1000 reply also fills ordercode, sum and oid, and a 1005 reply
 * may fill name from a nested result object. Codes 1001, 1002, 1006 and 1007 are only recorded.
 * getData throws for an empty body, a failed request or parse, or a 1000 reply missing its fields;
 * timeouts and socket errors also set exceptionType.
 */
package com.mx.talbetia.lord.network.task.orderTask;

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

public class AddOrderTask extends UtilityTask
{
    public static final String TAG = "GetEventListTask";
    public String json;
    public String URL = HttpURL.HTTP_LOGIN6;
    public String resultString;
    public static int networkStatus = 404;
    
    private String exceptionType = "other";
    
    /**
     * Starts at 0 and is set only by a matching branch; a reply code such as 1003 leaves it
     * unchanged.
     */
    public int code = 0;
    
    /**
     * These result fields start empty and are written only by the 1000 branch, so on a fresh task
     * any other reply leaves ordercode, sum and oid as "".
     */
    public String ordercode = "";
    
    public String sum = "";
    
    public String oid = "";
    
    /**
     * Filled only from a 1005 reply whose nested result has a non-empty name.
     */
    public String name = "";
    
    /**
     * Leaves json null; it must be set before getData builds the request body from it.
     */
    public AddOrderTask(String dialogMessage, Context context)
    {
        super(dialogMessage, context);
    }
    
    public AddOrderTask(String dialogMessage, Context context, ViewGroup rootLayout, String json)
    {
        super(dialogMessage, context, rootLayout);
        this.json = json;
    }
    
    public AddOrderTask(String dialogMessage, Context context, String json)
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
        // A fresh client is made on each call and is shut down in finally after success or after
        // any caught exception.
        HttpPost post = new HttpPost(URL);
        Log.d(TAG, "URL == " + URL);
        Log.d(TAG, "json == " + json);
        post.setEntity(new StringEntity(json, "UTF-8"));
        try
        {
            HttpResponse response = httpclient.execute(post);
            String result = EntityUtils.toString(response.getEntity());
            Log.d(TAG, "resultString == " + result);
            Log.i("resultString", "resultString AOD== " + result);
            // A null or empty body throws a plain Exception that the last catch logs and rethrows
            // with exceptionType still "other".
            if (result != null && !result.equals(""))
            {
                
                HashMap<String, Object> firstres = JsonHelper.fromJson(result, new TypeToken<HashMap<String, Object>>()
                {
                });
                // Every branch first checks firstres for null, so a reply that JsonHelper turns
                // into null matches none, and getData returns normally with code unchanged. Codes
                // pass through Double.valueOf(...).intValue(), so 1000.0 counts as 1000, and a
                // non-numeric code throws NumberFormatException.
                if (firstres != null && firstres.get("code") != null && !firstres.get("code").equals("")
                    && Double.valueOf(firstres.get("code").toString()).intValue() == 1000)
                {
                    code = 1000;
                    // A missing ordercode, sum or oid throws NullPointerException and fails the
                    // task with code already 1000. Numbers arrive as Double, so sum 12 reads
                    // "12.0"; a numeric oid such as 12345678 is kept as its whole number.
                    ordercode = firstres.get("ordercode").toString();
                    sum = firstres.get("sum").toString();
                    // Double.toString would render 12345678.0 as "1.2345678E7", so a Double oid
                    // goes through longValue; a string oid is used as it is.
                    oid = firstres.get("oid") instanceof Double ? String.valueOf(((Double) firstres.get("oid")).longValue()) : firstres.get("oid").toString();
                }
                
                else if (firstres != null && firstres.get("code") != null && !firstres.get("code").equals("")
                    && Double.valueOf(firstres.get("code").toString()).intValue() == 1002)
                {
                    code = 1002;
                }
                
                else if (firstres != null && firstres.get("code") != null && !firstres.get("code").toString().equals("")
                    && Double.valueOf(firstres.get("code").toString()).intValue() == 1001)
                {
                    code = 1001;
                }
                else if (firstres != null && firstres.get("code") != null && !firstres.get("code").equals("")
                    && Double.valueOf(firstres.get("code").toString()).intValue() == 1005)
                {
                    code = 1005;
                    // The nested result is cast to a string-valued map. name is assigned only when
                    // both the result and its "name" entry are present and non-empty; otherwise
                    // the earlier value stays.
                    if (firstres.get("result") != null && !firstres.get("result").equals(""))
                    {
                        LinkedHashTreeMap<String, String> List =
                            (LinkedHashTreeMap<String, String>)firstres.get("result");
                        if (List != null && !List.equals(""))
                        {
                            if (List.get("name") != null && !List.get("name").equals(""))
                            {
                                name = List.get("name");
                            }
                        }
                    }
                }
                else if (firstres != null && firstres.get("code") != null && !firstres.get("code").equals("")
                    && Double.valueOf(firstres.get("code").toString()).intValue() == 1006)
                {
                    // 1006 and 1007, like 1001 and 1002, only record the code and none of them
                    // throws, so callers must inspect code after a normal return.
                    code = 1006;
                }
                else if (firstres != null && firstres.get("code") != null && !firstres.get("code").equals("")
                    && Double.valueOf(firstres.get("code").toString()).intValue() == 1007)
                {
                    code = 1007;
                }
            }
            else
            {
                throw new Exception("执行未能得到正常的结果");
            }
        }
        catch (ConnectTimeoutException e)
        {
            // Timeouts and socket errors share this tag so callers can separate network failures
            // from a bad reply; the exception is rethrown unchanged.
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
        // Only forwards to the callback; the reason is read through code and getExceptionType.
        callback.onFailed();
    }
    
    @Override
    public void onStateFinish(TaskCallback callback)
    {
        callback.onSucceed();
    }
}
