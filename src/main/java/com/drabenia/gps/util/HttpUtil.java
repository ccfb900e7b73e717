/*
 * Wraps xUtils HTTP calls behind one lazily created instance that holds an ACache and the
 * application context. Each get/post first looks up a cached response when asked, using a key from
 * getLabel. With no network it then fails at once; otherwise it sends the request, passes the text
 * on, and stores it for 86400 seconds when caching was requested. Two callback styles are offered.
 * The RequestCallBack style sets custom timeouts and builds the GET query by hand; the
 * ResultCallBack style also gets onStart and uses default HttpUtils settings. Static helpers cover
 * a raw stream fetch, a file download, a connectivity check and a token.
 */
package com.drabenia.gps.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.NameValuePair;

public class HttpUtil {

    /**
     * The single shared instance, created on the first getSington call and never replaced
     * afterwards.
     */
    private static HttpUtil httpUtil;

    /**
     * Builds the instance from the application context, so an Activity passed in is not kept alive
     * by the static field. Later calls ignore their context argument.
     */
    public static HttpUtil getSington(Context context) {
        if (httpUtil == null) {

            httpUtil = new HttpUtil(context.getApplicationContext());
        }
        return httpUtil;
    }

    /**
     * Response cache keyed by getLabel; only the success callbacks below write to it.
     */
    private ACache aCache;
    /**
     * Application context, used only for the connectivity check.
     */
    private Context context;

    private HttpUtil(Context context) {
        aCache = ACache.get(context);
        this.context = context;
    }

    public void post(final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        // Uncached POST: delegates with isCache false.
        post(url, params, false, callBack);
    }

    /**
     * @param isCache  是否需要缓存
     */
    public void post(final String url, final RequestParams params,
                     final boolean isCache, final RequestCallBack<String> callBack) {
        // A cache hit is delivered synchronously and before the connectivity check, so cached text
        // is served even offline. The ResponseInfo has no underlying response and its cache flag
        // is true.
        if (isCache) {
            String cache = aCache.getAsString(getLabel(url, params, "post"));
            if (!TextUtils.isEmpty(cache)) {
                ResponseInfo<String> response = new ResponseInfo<String>(null,
                        cache, isCache);
                callBack.onSuccess(response);
                return;
            }
        }
        // With no active network the callback fails at once and no request is sent.
        if (!isNetworkConnected(context)) {
            callBack.onFailure(new HttpException("无网络连接"), "无网络连接");
            return;
        }
        HttpUtils http = new HttpUtils();
        // Connect and socket timeouts are both 1000*60*5 = 300000 ms, which is five minutes.
        http.configTimeout(1000 * 60 * 5);
        http.configSoTimeout(1000 * 60 * 5);
        http.configResponseTextCharset("utf-8");
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        callBack.onFailure(arg0, arg1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // The caller gets the result before it is cached. Empty bodies and a
                        // trimmed "[]" are not stored, so an empty list is fetched again on the
                        // next call.
                        callBack.onSuccess(arg0);
                        if (isCache && !TextUtils.isEmpty(arg0.result.toString()) && !arg0.result.toString().trim().equals("[]"))
                            aCache.put(getLabel(url, params, "post"),
                                    arg0.result.toString(), 60 * 60 * 24);// 默认缓存一天
                    }
                });
    }

    public void get(final String url, final RequestParams params,
                    final RequestCallBack<String> callBack) {
        get(url, params, false, callBack);
    }

    /**
     * @param isCache  是否需要缓存
     */
    public void get(String url, final RequestParams params,
                    final boolean isCache, final RequestCallBack<String> callBack) {
        // 缓存读写用同一个键
        final String label = getLabel(url, params, "get");
        if (isCache) {
            String cache = aCache.getAsString(label);
            if (!TextUtils.isEmpty(cache)) {
                ResponseInfo<String> response = new ResponseInfo<String>(null,
                        cache, isCache);
                callBack.onSuccess(response);
                return;
            }
        }
        if (!isNetworkConnected(context)) {
            callBack.onFailure(new HttpException("无网络连接"), "无网络连接");
            return;
        }

        // Builds the query by hand instead of passing params to xUtils. Query-string pairs are
        // appended raw, while body pairs are URL-encoded and logged. Each pair ends with & and the
        // last & is cut off. Example: query a=1 and body b="x y" give "a=1&", then "a=1", then
        // "a=1&", then "a=1&b=x+y&", and finally "a=1&b=x+y".
        String queryString = "";
        if (params != null) {
            if (params.getQueryStringParams() != null) {

                for (NameValuePair nvp : params.getQueryStringParams()) {
                    queryString += nvp.getName() + "=" + nvp.getValue() + "&";

                }
                queryString = queryString.substring(0,
                        queryString.length() - 1);
            }
            if (params.getBodyParams() != null) {
                if (!queryString.equals("")) {
                    queryString += "&";
                }
                for (NameValuePair nvp : params.getBodyParams()) {
                    LogUtils.v(nvp.getName() + ":" + nvp.getValue());
                    String value;
                    try {
                        value = URLEncoder.encode(nvp.getValue(), "utf-8");
                        queryString += nvp.getName() + "=" + value + "&";

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
                queryString = queryString.substring(0,
                        queryString.length() - 1);
            }
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        final String httpUrl = url
                + (queryString.equals("") ? "" : "?" + queryString);
        LogUtils.e("发送的url:" + httpUrl);
        HttpUtils http = new HttpUtils();
        // 30000 ms connect timeout. xUtils' own HTTP cache keeps GET results for 10000 ms, so a
        // repeat within ten seconds may not reach the server.
        http.configTimeout(1000 * 30);
        http.configResponseTextCharset("utf-8");
        http.configCurrentHttpCacheExpiry(1000 * 10);
        // Params are already inside httpUrl, so the send overload without params is used.
        http.send(HttpRequest.HttpMethod.GET, httpUrl,

                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        callBack.onFailure(arg0, arg1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        callBack.onSuccess(arg0);
                        if (isCache && !TextUtils.isEmpty(arg0.result.toString()) && !arg0.result.toString().trim().equals("[]"))
                            aCache.put(label,
                                    arg0.result.toString(), 60 * 60 * 24);// 默认缓存一天
                    }
                });
    }

    /**
     * Downloads a fixed remote archive to a fixed external-storage file. Both callbacks are empty,
     * so nothing about the outcome is reported, and no instance is needed.
     */
    public static void download() {
        HttpUtils http = new HttpUtils();
        http.configTimeout(1000 * 60);
        http.configResponseTextCharset("utf-8");
        http.configCurrentHttpCacheExpiry(1000 * 10);
        http.download(
                "http://apache.dataguru.cn/httpcomponents/httpclient/source/httpcomponents-client-4.2.5-src.zip",
                "/sdcard/httpcomponents-client-4.2.5-src.zip", true, true,
                new RequestCallBack<File>() {

                    @Override
                    public void onSuccess(ResponseInfo<File> arg0) {

                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                    }
                });
    }

    /**
     * 由 URL 地址获取网络资源
     */
    public static InputStream getJson(String urlString) throws Exception {
        // Blocking call; on Android it must run off the main thread. Only a 6000 ms connect
        // timeout is set, with no read timeout.
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setDoInput(true);
        conn.setConnectTimeout(6000);
        conn.connect();
        // An HTTP error status makes getInputStream throw, and the exception reaches the caller.
        // The caller owns the returned stream and must close it.
        InputStream is = conn.getInputStream();
        return is;
    }

    public void post(final String url, final RequestParams params,
                     final ResultCallBack resultCallBack) {
        // Uncached POST for the ResultCallBack style.
        post(url, params, false, resultCallBack);
    }

    public void post(final String url, final RequestParams params,
                     boolean isCache, final ResultCallBack resultCallBack) {
        // onStart fires first on every path, including a cache hit and the offline failure.
        resultCallBack.onStart();
        if (isCache) {
            String cache = aCache.getAsString(getLabel(url, params, "post"));
            if (!TextUtils.isEmpty(cache)) {
                resultCallBack.onSuccess(cache);
                return;
            }
        }
        // Failures in this style carry errorNo 0, both here and from the network callback.
        if (!isNetworkConnected(context)) {
            resultCallBack.onFailure(new Exception("无网络连接"), 0, "无网络连接");
            return;
        }
        // Uses default HttpUtils settings: none of the timeout, charset or HTTP-cache
        // configuration of the RequestCallBack variants applies.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        resultCallBack.onFailure(error, 0, msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // Hands over the raw result string as an Object. Caching follows the same
                        // empty and "[]" rule as the other variants.
                        resultCallBack.onSuccess(arg0.result);
                        if (isCache && !TextUtils.isEmpty(arg0.result.toString()) && !arg0.result.toString().trim().equals("[]"))
                            aCache.put(getLabel(url, params, "post"),
                                    arg0.result.toString(), 60 * 60 * 24);// 默认缓存一天
                    }
                });
    }

    public void get(final String url, final RequestParams params,
                    final ResultCallBack resultCallBack) {
        get(url, params, false, resultCallBack);
    }

    /**
     * GET without params, optionally cached; the cache key then holds only the URL and the type.
     */
    public void get(final String url, boolean isCache,
                    final ResultCallBack resultCallBack) {
        get(url, null, isCache, resultCallBack);
    }

    public void get(final String url, final ResultCallBack resultCallBack) {
        get(url, null, false, resultCallBack);
    }

    public void get(final String url, final RequestParams params,
                    boolean isCache, final ResultCallBack resultCallBack) {
        resultCallBack.onStart();
        if (isCache) {
            String cache = aCache.getAsString(getLabel(url, params, "get"));
            if (!TextUtils.isEmpty(cache)) {
                resultCallBack.onSuccess(cache);
                return;
            }
        }
        if (!isNetworkConnected(context)) {
            resultCallBack.onFailure(new Exception("无网络连接"), 0, "无网络连接");
            return;
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        resultCallBack.onFailure(error, 0, msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        resultCallBack.onSuccess(arg0.result);
                        if (isCache && !TextUtils.isEmpty(arg0.result.toString()) && !arg0.result.toString().trim().equals("[]"))
                            aCache.put(getLabel(url, params, "get"),
                                    arg0.result.toString(), 60 * 60 * 24);// 默认缓存一天

                    }
                });
    }

    /**
     * The cache key is the URL, then the body params' toString if present, otherwise the query
     * params', then the request type and the fixed suffix 249. Because body params take
     * precedence, requests differing only in query params share a key. The type string keeps GET
     * and POST to the same URL apart.
     */
    private String getLabel(String url, RequestParams params, String requestType) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(url);
        if (params != null) {
            if (params.getBodyParams() != null) {
                stringBuffer.append(params.getBodyParams().toString());
            } else if (params.getQueryStringParams() != null) {
                stringBuffer.append(params.getQueryStringParams().toString());
            }
        }
        stringBuffer.append(requestType);
        stringBuffer.append(249);
        return stringBuffer.toString();
    }

    /***
     * 判断网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context, or no active network, counts as disconnected; otherwise the active
        // network's isAvailable decides.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {

                return mNetworkInfo.isAvailable();
            }
        }

        return false;
    }

    /**
     * Returns an empty string when AESOperator.makeToken throws, so failure shows up only as an
     * empty token.
     */
    public static String convertToken() {
        String enString = "";
        try {
            enString = AESOperator.makeToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enString;
    }

    /**
     * Listener for the ResultCallBack variants. onStart comes first, then onSuccess with network
     * or cached text, or onFailure, whose errorNo is 0 in this class.
     */
    public interface ResultCallBack {
        void onStart();

        void onSuccess(Object resultMessage);

        void onFailure(Throwable error, int errorNo, String strMsg);
    }
}
