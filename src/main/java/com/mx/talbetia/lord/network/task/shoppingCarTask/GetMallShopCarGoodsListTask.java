/*
 * Fetches the cart list by posting json to the URL field and, when the reply's code is 1000,
 * copies its result array into the shared Database.MALL_SHOPCAR_LIST. The outcome is reported
 * through the public code field instead of an exception. Code 1001 is recorded but does not throw.
 * An empty body, a parse error or a network error throws, and network errors also set
 * exceptionType. A new client is built and shut down on each getData call, and the state callbacks
 * forward to the TaskCallback.
 */
package com.mx.talbetia.lord.network.task.shoppingCarTask;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.net.http.MyHttpclient;
import com.mx.talbetia.lord.network.task.UtilityTask;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class GetMallShopCarGoodsListTask extends UtilityTask
{
    public static final String       TAG           = "GetMallShopCarGoodsListTask";
    public static int                networkStatus = 404;                                 // 网络状态
    public String                    resultString;
    public String                    json;
    public String                    URL           = HttpURL.HTTP_LOGIN13;
    private String                   exceptionType = "other";
    /**
     * Starts at 0 and is set to 1000 or 1001 by getData. It is never reset, so other codes or a
     * later failed run leave the previous value in place.
     */
    public int                       code          = 0;
    
    public GetMallShopCarGoodsListTask(String progressMessage, Context context)
    {
        super(progressMessage, context);
    }
    
    public GetMallShopCarGoodsListTask(String progressMessage, Context context, String json)
    {
        super(progressMessage, context);
        this.json = json;
    }
    
    public GetMallShopCarGoodsListTask(String progressMessage, Context context, ViewGroup view, String json)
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
                double codes = Double.valueOf(map.get("code").toString());
                // A parsed 1000.0 passes through "1000.0" and Double.valueOf and truncates to
                // 1000. A text code "1000" gives the same result.
                if ((int)codes == 1000)
                {
                    code = 1000;
                    // Generic types are erased, so this cast only checks that result is an
                    // ArrayList. A missing result entry yields null.
                    ArrayList<LinkedHashTreeMap<String, Object>> mallListMaps =
                        (ArrayList<LinkedHashTreeMap<String, Object>>)map.get("result");
                    // replace the cached cart contents with the fresh list
                    if (Database.MALL_SHOPCAR_LIST == null)
                    {
                    	// On first load the cache becomes the parsed list object itself, and a
                    	// null result leaves the cache null.
                    	Database.MALL_SHOPCAR_LIST = mallListMaps;
                    }
                    else
                    {
                    	// Clearing and refilling in place keeps the same list object, so holders
                    	// of the reference see the new contents. A cache of [a, b] and a reply of
                    	// [c] leave [c]. A null result makes addAll throw NullPointerException
                    	// after the list was already emptied, and the general catch rethrows it.
                    	Database.MALL_SHOPCAR_LIST.removeAll(Database.MALL_SHOPCAR_LIST);
                    	Database.MALL_SHOPCAR_LIST.addAll(mallListMaps);
                    }
                }
                else if (map.get("code") != null && !map.get("code").toString().equals(""))
                {
                    double code1 = Double.valueOf(map.get("code").toString());
                    if ((int)code1 == 1001)
                    {
                        // Code 1001 is only recorded, not thrown, so the task returns normally and
                        // the cache keeps its earlier contents.
                        code = 1001;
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
