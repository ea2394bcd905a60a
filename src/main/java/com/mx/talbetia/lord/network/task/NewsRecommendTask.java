/*
 * Posts a JSON body to HttpURL.HTTP_LOGIN25 and keeps the list found under the reply's "result"
 * key in newsrecommendList. getData builds a new client, sends json as UTF-8, parses the reply
 * into a map and accepts only code 1000. Any other code, or a missing one, throws. onStateFinish
 * and onStateError forward to the TaskCallback. exceptionType tells socket errors apart from other
 * failures.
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

public class NewsRecommendTask extends UtilityTask {
	public static final String TAG = "NewsRecommendTask";
    public  static int networkStatus = 404;

    public String json;
    public String URL = HttpURL.HTTP_LOGIN25;

    //推荐新闻列表
    public ArrayList<LinkedHashTreeMap<String,Object>> newsrecommendList = null;
    
	//返回码
	public int code = 0;
	
	/**
	 * The message argument is not passed on: the superclass receives an empty string, and json
	 * stays null.
	 */
	public NewsRecommendTask(String message, Context ctx) {
		super("", ctx);
	}
	public NewsRecommendTask(String message, Context ctx , String json) {
		super(message, ctx);
		this.json = json;
	}
	public NewsRecommendTask(String message, Context ctx, ViewGroup group, String json) {
		super(message, ctx, group);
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

            // A null or empty body is not an error here. getData returns normally, with code still
            // 0 and the list untouched.
            if (null != resultString && !resultString.equals("")) {

                HashMap<String, Object> result = JsonHelper.fromJson(resultString,
                        new TypeToken<HashMap<String, Object>>(){});

                // newsrecommendList
                if (null != result.get("code") && !result.get("code").equals("")) {

                    // Any code but 1000 throws, so 1001 replies count as failures too. For
                    // example, a code of 1001.0 reaches the throw below with code left at 0 on a
                    // new task.
                    if (Double.valueOf(result.get("code").toString()).intValue() == 1000) {
                        code = 1000;
                        // Only the ArrayList type is checked at runtime. A wrong element type
                        // shows up later, when a caller reads the elements.
                        ArrayList<LinkedHashTreeMap<String,Object>> list =(ArrayList<LinkedHashTreeMap<String,Object>>) result.get("result");

                        // Both branches assign the same list, so a previous list is replaced, not
                        // merged.
                        if (newsrecommendList==null) {
                            newsrecommendList = list;
                        } else {
                            newsrecommendList = list;
                        }

                    } else {
                        throw new Exception("执行未能得到正常的结果");
                    }
                } else{

                    throw new Exception("执行未能得到正常的结果");
                }
            } 
		} catch (SocketException e) {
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
