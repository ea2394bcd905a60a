/*
 * Fetches one details record from HttpURL.HTTP_LOGIN5 and exposes it as goodsDetailsList. getData
 * posts json as UTF-8 and parses the reply. On code 1000 it stores the reply's "result" map, and
 * on 1001 it only records the code. An empty body throws. Connect timeouts and socket errors set
 * exceptionType before being rethrown, and the client's connection manager is shut down in
 * finally. The callback methods forward to onSucceed or onFailed.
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

/**
 * 订单详情
 */

public class GetGoodsDetailsListTask extends UtilityTask {


    public static final String TAG = "GetGoodsDetailsListTask";
    public String resultString;
    public String json;
    public int code = 0;

    /* 访问网络结果标志 */
    public static int networkStatus = 404;

    /**
     * This is the same default endpoint as GetMallEventListTask. Here, though, "result" is cast to
     * a single map, not a list of maps.
     */
    public String URL = HttpURL.HTTP_LOGIN5;
    private String exceptionType = "other";
    /**
     * Null until a reply with code 1000 arrives. Each such reply replaces it with that reply's
     * "result" map.
     */
    public LinkedHashTreeMap<String, Object> goodsDetailsList = null;

    /**
     * The message argument is ignored and an empty string goes to the superclass instead. json
     * stays null and must be set before getData.
     */
    public GetGoodsDetailsListTask(String pre_dialog_msg, Context _context) {
        super("", _context);
    }

    public GetGoodsDetailsListTask(String pre_dialog_msg, Context _context, String json) {
        super(pre_dialog_msg, _context);
        this.json = json;
    }

    public GetGoodsDetailsListTask(String pre_dialog_msg, Context _context, ViewGroup group, String _json) {
        super(pre_dialog_msg, _context, group);
        this.json = _json;
    }

    public String getExceptionType() {
        return exceptionType;
    }

    @Override
    public void getData() throws Exception {
        HttpClient httpClient = new MyHttpclient().getHttpClient(15000,15000);
        HttpPost httpPost = new HttpPost(URL);
        Log.d(TAG, "URL == " + URL);
        Log.d(TAG, "json == " + json);

        StringEntity s = new StringEntity(json, "UTF-8");
        httpPost.setEntity(s);
        HttpResponse httpResponse = null;

        try {
            httpResponse = httpClient.execute(httpPost);
            String resultString = EntityUtils.toString(httpResponse.getEntity());
            Log.d(TAG, "resultString == " + resultString);
            Log.i("resultString","resultString商品详情 == " + resultString);
            if (resultString != null && !resultString.equals("")) {
                HashMap<String, Object> resultMap = JsonHelper.fromJson(
                        resultString,
                        new TypeToken<HashMap<String, Object>>(){}
                );
                // The code is turned into a string and parsed as a double before comparing, so
                // 1000.0 and "1000" both count as 1000. A non-numeric code throws
                // NumberFormatException, which the general catch rethrows.
                if (resultMap.get("code") != null && !resultMap.get("code").equals("")
                        && (Double.valueOf(resultMap.get("code").toString()).intValue()) == 1000) {
                    this.code = 1000;
                    // A "result" of another type throws ClassCastException, which is rethrown
                    // below. A missing "result" sets goodsDetailsList to null.
                    LinkedHashTreeMap<String,Object> result_map = (LinkedHashTreeMap<String,Object>) resultMap.get("result");
                    if(this.goodsDetailsList == null){
                        this.goodsDetailsList = result_map;
                    }else{
                        this.goodsDetailsList = result_map;
                    }
                }else if (resultMap.get("code") != null && !resultMap.get("code").toString().equals("") && (Double.valueOf(resultMap.get("code").toString()).intValue()) == 1001) {
                    // No exception is thrown for 1001, so callers must read code. goodsDetailsList
                    // keeps whatever an earlier call stored.
                    this.code = 1001;
                }
            } else {
                // Only a null or empty body throws here. An unrecognised code returns normally and
                // leaves code unchanged.
                throw new Exception("执行未能得到正常的结果");
            }
        } catch (ConnectTimeoutException e) {
            exceptionType = "socketException";
            Log.d(TAG,"" + e.getMessage());
            throw  e;
        }
        catch (SocketException e) {
            exceptionType = "socketException";
            Log.d(TAG,"" + e.getMessage());
            throw  e;
        }
        catch (Exception e) {
            Log.d(TAG,"" + e.getMessage());
            throw  e;
        }finally {
            // Runs after success and on every exception, shutting down the connection manager
            // created for this call.
            httpClient.getConnectionManager().shutdown();
        }

    }

    @Override
    public void onPreStart() {

    }

    @Override
    public void onStateFinish(TaskCallback taskCallBack) {
        taskCallBack.onSucceed();
    }

    @Override
    public void onStateError(TaskCallback taskCallBack) {
        taskCallBack.onFailed();
    }
}
