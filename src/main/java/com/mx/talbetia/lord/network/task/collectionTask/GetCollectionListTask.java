/*
 * Fetches a list with a posted JSON request and keeps it in COLLECTION_LIST. The reply's outcome
 * is exposed through the public code field rather than by throwing. getData sends the body to
 * HttpURL.HTTP_LOGIN6 and parses the reply into a map. On code 1000 it copies the "result" array
 * into the list; code 1001 is only recorded. getData throws for an empty body or for an exception
 * from the request or parsing, and timeouts or socket errors also set exceptionType.
 */
package com.mx.talbetia.lord.network.task.collectionTask;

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
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class GetCollectionListTask extends UtilityTask
{
    public static final String TAG = "GetCollectionListTask";
    public String json;
    public String URL = HttpURL.HTTP_LOGIN6;
    public String resultString;
    public static int networkStatus = 404;
    
    private String exceptionType = "other";
    
    /**
     * 0 until a reply with code 1000 or 1001 arrives; any other code leaves the previous value, so
     * a fresh task that gets code 1002 still reads 0.
     */
    public int code = 0;
    
    /**
     * Null until the first 1000 reply; later 1000 replies refill this same list object instead of
     * replacing it.
     */
    public ArrayList<LinkedHashTreeMap<String, Object>> COLLECTION_LIST = null;
    
    public GetCollectionListTask(String dialogMessage, Context context)
    {
        super(dialogMessage, context);
    }
    
    public GetCollectionListTask(String dialogMessage, Context context, ViewGroup rootLayout, String json)
    {
        super(dialogMessage, context, rootLayout);
        this.json = json;
    }
    
    public GetCollectionListTask(String dialogMessage, Context context, String json)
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
        // json is null after the two-argument constructor and must be assigned first, since the
        // body is built from it here, outside the try.
        post.setEntity(new StringEntity(json, "UTF-8"));
        try
        {
            HttpResponse response = httpclient.execute(post);
            String result = EntityUtils.toString(response.getEntity());
            Log.d(TAG, "resultString == " + result);
            Log.i("resultString", "resultString 收藏/关注== " + result);
            // A null or empty body throws a plain Exception, which the last catch logs and
            // rethrows with exceptionType still "other".
            if (result != null && !result.equals(""))
            {
                
                HashMap<String, Object> firstres = JsonHelper.fromJson(result, new TypeToken<HashMap<String, Object>>()
                {
                });
                // The code is read through Double.valueOf(...).intValue(), so 1000.0 counts as
                // 1000, and a non-numeric code throws NumberFormatException. A missing code
                // matches no branch, so getData returns normally with code unchanged.
                if (firstres.get("code") != null && !firstres.get("code").equals("")
                    && Double.valueOf(firstres.get("code").toString()).intValue() == 1000)
                {
                    code = 1000;
                    // The cast is unchecked, so only the outer ArrayList type is verified here. A
                    // missing "result" yields null: on the first call it is stored as is, and on a
                    // later call it is passed to addAll, which throws NullPointerException.
                    ArrayList<LinkedHashTreeMap<String, Object>> list = (ArrayList<LinkedHashTreeMap<String, Object>>)firstres.get("result");
                    if (COLLECTION_LIST == null)
                    {
                        COLLECTION_LIST = list;
                    }
                    else
                    {
                        // Removing every element of the list from itself empties it in place, so a
                        // reference taken from COLLECTION_LIST earlier sees the new entries after
                        // addAll.
                        COLLECTION_LIST.removeAll(COLLECTION_LIST);
                        COLLECTION_LIST.addAll(list);
                    }
                }
                
                else if (firstres.get("code") != null && !firstres.get("code").toString().equals("")
                    && Double.valueOf(firstres.get("code").toString()).intValue() == 1001)
                {
                    // A 1001 reply does not throw, so getData returns normally; callers must check
                    // code to tell it apart from 1000.
                    code = 1001;
                }
                
            }
            else
            {
                throw new Exception("执行未能得到正常的结果");
            }
        }
        catch (ConnectTimeoutException e)
        {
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
        // Only forwards to the callback; network failures are told apart through getExceptionType.
        callback.onFailed();
    }
    
    @Override
    public void onStateFinish(TaskCallback callback)
    {
        callback.onSucceed();
    }
}
