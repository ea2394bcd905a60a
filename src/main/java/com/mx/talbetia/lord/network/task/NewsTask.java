/*
 * Posts a JSON body to HttpURL.HTTP_LOGIN25, the same endpoint as NewsRecommendTask, and keeps the
 * reply's "result" list in newsList when the code is 1000. Unlike that task, any other numeric
 * code is stored in code instead of throwing, so callers read code to learn the outcome. getData
 * builds a new client per call and shuts it down afterwards. onStateFinish and onStateError
 * forward to the TaskCallback.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.net.http.MyHttpclient;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class NewsTask extends UtilityTask {
    public static final String TAG = "NewsTask";
    public  static int networkStatus = 404;

    //后台接口
    public String URL = HttpURL.HTTP_LOGIN25;
    public String json;
    //返回码
    public int code = 0;
    //新闻列表
    public ArrayList<LinkedHashTreeMap<String,Object>> newsList = null;

    /**
     * The message argument is ignored: the superclass gets an empty string, and json stays null.
     */
    public NewsTask(String message, Context ctx) {
        super("", ctx);
    }
    public NewsTask(String message, Context ctx, ViewGroup group, String json) {
        super(message, ctx, group);
        this.json = json;
    }
    public NewsTask(String message, Context ctx , String json) {
        super(message,ctx);
        this.json = json;
    }
    public String resultString;
    private String exceptionType="other";

    public String getExceptionType(){
        return exceptionType;
    }

    @Override
    public void onPreStart() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void getData() throws Exception {
        MyHttpclient mhc = new MyHttpclient();
        HttpClient httpClient = mhc.getHttpClient(15000, 15000);
        HttpPost httpPost = new HttpPost(URL);
        Log.d(TAG, "URL == "+URL);
        Log.d(TAG, "json == "+json);
        StringEntity entity = new StringEntity(json, "UTF-8");
        httpPost.setEntity(entity);
        try {


            HttpResponse response = httpClient.execute(httpPost);
            String resultString = EntityUtils.toString(response.getEntity());

            Log.d(TAG, "resultString == "+resultString);

            // A null or empty body returns normally, leaving code at 0 and newsList unchanged.
            if (null != resultString && !resultString.equals("")) {

                HashMap<String, Object> result = JsonHelper.fromJson(resultString,
                        new TypeToken<HashMap<String, Object>>(){});

                // newslist
                if (null != result.get("code") && !result.get("code").equals("")) {

                    // The code is parsed through its string form, so a parsed 1000.0 or the text
                    // "1000" both count as success.
                    if (Double.valueOf(result.get("code").toString()).intValue() == 1000) {
                        code = 1000;
                        // Unchecked cast. Only the ArrayList type is checked at runtime, so a
                        // wrong element type shows up when the elements are read.
                        ArrayList<LinkedHashTreeMap<String,Object>> list =(ArrayList<LinkedHashTreeMap<String,Object>>) result.get("result");

                        // Both branches assign the same list, so each successful call replaces
                        // newsList outright.
                        if (newsList==null) {
                            newsList = list;
                        } else {
                            newsList = list;
                        }
                    }else{
                        // Non-success codes are kept as sent: a reply code of 1001.0 sets code to
                        // 1001 and leaves newsList unchanged.
                        code = Double.valueOf(result.get("code").toString()).intValue();
                    }
                } else{

                    // Only a missing or empty code throws here.
                    throw new Exception("执行未能得到正常的结果");
                }
            }
        } catch (SocketException e) {
            // Only SocketException is tagged "socketException". Any exception not of that type
            // keeps "other".
            exceptionType = "socketException";
            Log.d(TAG,""+e.getMessage());
            throw e;
        }catch(Exception e){
            Log.d(TAG,""+e.getMessage());
            throw e;
        }finally {
            // 释放连接
            httpClient.getConnectionManager().shutdown();
        }
    }

    @Override
    public void onStateFinish(TaskCallback cb) {
        cb.onSucceed();
    }

    @Override
    public void onStateError(TaskCallback cb) {
        cb.onFailed();
    }
}
