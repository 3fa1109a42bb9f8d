/*
 * Static helpers send GET and POST requests through one shared async client with a 10-second
 * timeout, and each result goes to the caller's response handler. Every helper first passes its
 * URL through getAbsoluteUrl, which can redirect URLs on the code's server to an address set in a
 * system property. JSON bodies are sent in one of two ways. The overloads that take a Context send
 * a raw application/json entity. The overload without a Context sends the JSON text as a single
 * form field named "postData".
 */
package com.company.seektrain.http;

import android.content.Context;

import com.company.seektrain.api.ApiUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class HttpUtil {
    /**
     * Every helper below uses this one client, so a setting made on it, like the timeout, applies
     * to every request.
     */
    public static AsyncHttpClient client = new AsyncHttpClient();

    static {
        // The timeout is in milliseconds, so 10000 means 10 seconds.
        client.setTimeout(10000);
    }
 
    
    public static void post(String urlString, RequestParams params, AsyncHttpResponseHandler res){
        client.post(getAbsoluteUrl(urlString), params, res);
    }
    
    public static void post(Context context, String urlString, JSONObject postData, AsyncHttpResponseHandler res) throws UnsupportedEncodingException {
        // A null postData leaves the entity null, so the POST goes out with no body.
        StringEntity jsonParams = null;
        if(postData != null) {
            // The charset is named so that non-ASCII text is encoded as UTF-8. This constructor is
            // what can throw UnsupportedEncodingException.
            jsonParams = new StringEntity(postData.toString(), "UTF-8");
        }
        client.post(context, getAbsoluteUrl(urlString), jsonParams, "application/json",res);
    }
    
    /**
     * This is the same as the overload above it. Java picks this one when the handler's static
     * type is JsonHttpResponseHandler, because that is the more specific parameter type.
     */
    public static void post(Context context, String urlString, JSONObject postData, JsonHttpResponseHandler res) throws UnsupportedEncodingException {
        StringEntity jsonParams = null;
        if(postData != null) {
            jsonParams = new StringEntity(postData.toString(), "UTF-8");
        }
        client.post(context, getAbsoluteUrl(urlString), jsonParams, "application/json",res);
    }
    
    public static void get(String uString, BinaryHttpResponseHandler bHandler){
        client.get(getAbsoluteUrl(uString), bHandler);
    }
    
    public static void get(String urlString, RequestParams params, AsyncHttpResponseHandler res){
        client.get(getAbsoluteUrl(urlString), params ,res);
    }

    
    public static void get(String urlString, RequestParams params, JsonHttpResponseHandler res){
        client.get(getAbsoluteUrl(urlString), params ,res);
    }

    public static void post(String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
        client.post(getAbsoluteUrl(url), params ,responseHandler);
    }
    
    public static void post(String url, HashMap<String, String> hashMap, JsonHttpResponseHandler responseHandler) {
        // Each map entry becomes a form field with the same key and value.
        RequestParams params = new RequestParams(hashMap);
        client.post(getAbsoluteUrl(url), params ,responseHandler);
    }


    public static void post(String url, JSONObject postData, JsonHttpResponseHandler responseHandler) {
        // Here the JSON is not sent as a body. Its text becomes one form field, "postData". A null
        // postData sends the POST with no fields.
        RequestParams params = new RequestParams();
        if(postData != null) {
            params.put("postData",postData.toString());
        }
        client.post(getAbsoluteUrl(url), params ,responseHandler);
    }


    /**
     * Callers pass a full URL. One on the code's server (ApiUtils.DEFAULT_BASE_URL) goes to the address the
     * system property seektrain.server names (e.g. http://127.0.0.1:8080) when that is set; else it is unchanged.
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        String server = System.getProperty("seektrain.server", "");
        // The base URL must be followed by "/", so a URL equal to the bare base URL, or to some
        // other host, is returned unchanged.
        if (server.isEmpty() || !relativeUrl.startsWith(ApiUtils.DEFAULT_BASE_URL + "/")) {
            return relativeUrl;
        }
        return server + relativeUrl.substring(ApiUtils.DEFAULT_BASE_URL.length());
    }
}
