/*
 * Posts the JSON string in json to the URL field over HTTP and judges the reply by its "code"
 * entry. getData builds a new client for each call, sends the body as UTF-8, parses the reply into
 * a map, and throws when the body is empty or the code is 1001. Network errors also set
 * exceptionType before being rethrown, and every other reply returns normally. onStateFinish and
 * onStateError only forward to the given TaskCallback's onSucceed and onFailed.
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

public class AddGoodsTask extends UtilityTask
{
    public static final String       TAG           = "AddGoodsTask";
    public static int                networkStatus = 404;                                 // 网络状态
    public String                    resultString;
    public String                    json;
    public String                    URL           = HttpURL.HTTP_LOGIN6;
    /**
     * Starts as "other" and is changed only by the two network catches below. It is never reset,
     * so a reused instance keeps "socketException" from an earlier failed run.
     */
    private String                   exceptionType = "other";
    
    public AddGoodsTask(String progressMessage, Context context)
    {
        super(progressMessage, context);
    }
    
    public AddGoodsTask(String progressMessage, Context context, String json)
    {
        super(progressMessage, context);
        this.json = json;
    }
    
    public AddGoodsTask(String progressMessage, Context context, ViewGroup view, String json)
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
        // The body is built before the try, so a failure here is not logged or labelled by the
        // catches below.
        httpPost.setEntity(new StringEntity(json, "UTF-8"));
        try
        {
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
            
            if (map.get("code") != null && !map.get("code").equals(""))
            {
                // Going through toString and Double.valueOf accepts a code sent as a number or as
                // text. A parsed 1000.0 becomes "1000.0", then 1000.0, then 1000 after the int
                // cast. A non-numeric string throws NumberFormatException, which the general catch
                // rethrows.
                double code = Double.valueOf(map.get("code").toString());
                // Worked cases: 1000 returns normally and 1001 throws. 1002 passes both tests and
                // returns normally, as does a reply with no code entry.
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
            // The client is created per call, so its connection manager is shut down here whether
            // the request succeeded or threw.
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
