package com.company.seektrain.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Holds one static AsyncHttpClient, so every request in the app shares its settings and timeout.
 */
public class HttpUtil {
    public static AsyncHttpClient client = new AsyncHttpClient();

    static {
        // Timeout is in milliseconds, so 10000 gives each request 10 seconds.
        client.setTimeout(10000);
    }
 
    
    public static void post(String urlString, RequestParams params, AsyncHttpResponseHandler res){
        client.post(urlString, params, res);
    }
    
    /**
     * Sends postData as a raw UTF-8 JSON body. A null postData sends no body but still declares
     * application/json.
     */
    public static void post(Context context, String urlString, JSONObject postData, AsyncHttpResponseHandler res) throws UnsupportedEncodingException {
        StringEntity jsonParams = null;
        if(postData != null) {
            jsonParams = new StringEntity(postData.toString(), "UTF-8");
        }
        client.post(context, urlString, jsonParams, "application/json",res);
    }
    
    /**
     * This overload takes a JsonHttpResponseHandler, so Java picks it over the generic one when
     * callers pass a JSON handler.
     */
    public static void post(Context context, String urlString, JSONObject postData, JsonHttpResponseHandler res) throws UnsupportedEncodingException {
        StringEntity jsonParams = null;
        if(postData != null) {
            jsonParams = new StringEntity(postData.toString(), "UTF-8");
        }
        client.post(context, urlString, jsonParams, "application/json",res);
    }
    
    public static void get(String uString, BinaryHttpResponseHandler bHandler){
        client.get(uString, bHandler);
    }
    
    public static void get(String urlString, RequestParams params, AsyncHttpResponseHandler res){
        client.get(urlString, params ,res);
    }

    
    public static void get(String urlString, RequestParams params, JsonHttpResponseHandler res){
        client.get(urlString, params ,res);
    }

    /**
     * Unlike the three-argument overloads above, these pass the URL through getAbsoluteUrl.
     */
    public static void post(String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
        client.post(getAbsoluteUrl(url), params ,responseHandler);
    }
    
    public static void post(String url, HashMap<String, String> hashMap, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams(hashMap);
        client.post(getAbsoluteUrl(url), params ,responseHandler);
    }


    /**
     * The JSON goes out as a form field named "postData", not as a JSON body. A null object posts
     * empty params.
     */
    public static void post(String url, JSONObject Object, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        if(Object != null) {
            params.put("postData",Object.toString());
        }
        client.post(getAbsoluteUrl(url), params ,responseHandler);
    }


    /**
     * Returns the input unchanged, so callers must pass a full URL.
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        return relativeUrl;
    }
}
