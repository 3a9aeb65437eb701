/*
 * Wraps an Apache HttpClient with a thread-safe connection manager and offers GET, form POST and
 * JSON-body POST helpers. Each helper builds a request and passes it to execute together with
 * whatever getResponseHandler returns. The base handler returns the body as a String, and a
 * subclass that swaps the handler changes the result type of every helper at once. execute turns
 * network failures into fixed error payloads shaped for the handler in use, so callers usually
 * receive a value rather than an IOException.
 */
package com.zaltedex.smc.sdk.http;

import android.os.Bundle;

import com.zaltedex.smc.sdk.utils.LogUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述： HTTP请求客户端<br>
 */
public class SimpleHttpClient {

    private static final String TAG = "SimpleHttpClient";

    public static SimpleHttpClient INSTANCE() {
        return simpleHttpClient;
    }

    /**
     * Delegates with a null user agent, so no user-agent parameter is set.
     */
    public SimpleHttpClient() {
        this(null);
    }

    private static SimpleHttpClient simpleHttpClient = new SimpleHttpClient();

    /**
     * Left null if the constructor's setup throws, because that exception is only logged.
     */
    protected HttpClient client;
    private ResponseHandler<String> responseHandler = new StringResponseHandler();

    @SuppressWarnings("unchecked")
    public SimpleHttpClient(String useragent) {
        LogUtil.i(TAG, "Init HttpClient...");
        try {
            BasicHttpParams params = new BasicHttpParams();
            HttpConnectionParams.setStaleCheckingEnabled(params, true);
            // The connect timeout is 60 000 ms and the read timeout 30 000 ms. A connect timeout
            // reaches execute as ConnectTimeoutException (code -9997), while a read timeout falls
            // to the general IOException branch (code -9999).
            HttpConnectionParams.setConnectionTimeout(params, 60 * 1000);
            HttpConnectionParams.setSoTimeout(params, 30 * 1000);
            HttpConnectionParams.setSocketBufferSize(params, 16 * 1024);
            // Redirects are not followed and authentication is off, so a 3xx or 401 response goes
            // straight to the response handler.
            HttpClientParams.setRedirecting(params, false);
            HttpClientParams.setAuthenticating(params, false);
            if (useragent != null)
                HttpProtocolParams.setUserAgent(params, useragent);

            // 构造子 registry
            SchemeRegistry schemeRegistry = new SchemeRegistry();

            // http scheme
            Scheme httpScheme = new Scheme("http", PlainSocketFactory.getSocketFactory(), 80);
            schemeRegistry.register(httpScheme);

            // https scheme
            Scheme httpsScheme = new Scheme("https", SSLSocketFactory.getSocketFactory(), 443);
            schemeRegistry.register(httpsScheme);

            // 创建线程安全的connection manager
            ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

            // 创建client对象
            client = new DefaultHttpClient(cm, params);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    /**
     * 核心方法：发送HTTP请求的总方法
     *
     * @param request         请求对象
     * @param responseHandler 返回处理的对象
     * @param <T>             可以返回String/JSONObject
     * @return 基于请求结构和返回处理的对象
     * @throws ClientProtocolException
     * @throws IOException
     */
    @SuppressWarnings("unchecked")
    public <T> T execute(final HttpUriRequest request, ResponseHandler<T> responseHandler)
            throws ClientProtocolException, IOException {
        LogUtil.i(TAG, "HttpClient execute request...");
        String stringError = null;
        String jsonError = null;
        // Only StringResponseHandler and its subclasses get string payloads. The JSON handler, any
        // other handler and a null handler get JSONObject payloads.
        boolean isStringError = responseHandler instanceof StringResponseHandler;
        try {
            if (responseHandler == null) {
                // With no handler the raw HttpResponse is returned through an unchecked cast. If T
                // does not match, the ClassCastException appears only where the caller assigns the
                // result.
                return (T) client.execute(request);
            } else {
                return client.execute(request, responseHandler);
            }
        } catch (ConnectTimeoutException e) {
            LogUtil.e(TAG, e);
            if (isStringError) {
                // The payloads use single quotes, which org.json parses leniently, so a caller can
                // still turn the string into JSON.
                stringError = "{'code':'-9997','message':'[-9997]网络连接超时，请您重新尝试'}";
                return (T) stringError;
            } else {
                jsonError = "{'status':'ERROR','result':{'code':'-9997','message':'网络连接超时，请您重新尝试'}}";
                try {
                    return (T) new JSONObject(jsonError);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        } catch (ClientProtocolException e) {
            LogUtil.e(TAG, e);
            if (isStringError) {
                stringError = "{'code':'-9998','message':'[-9998]网络连接超时，请您重新尝试'}";
                return (T) stringError;
            } else {
                jsonError = "{'status':'ERROR','result':{'code':'-9998','message':'网络连接超时，请您重新尝试'}}";
                try {
                    return (T) new JSONObject(jsonError);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        } catch (IOException e) {
            // Covers every remaining IOException, for example a read timeout or a refused
            // connection.
            LogUtil.e(TAG, e);
            Object objectError = null;
            if (isStringError) {
                stringError = "{'code':'-9999','message':'[-9999]网络连接超时，请您重新尝试'}";
                objectError = stringError;
            } else {
                jsonError = "{'status':'ERROR','result':{'code':'-9999','message':'网络连接超时，请您重新尝试'}}";
                try {
                    objectError = new JSONObject(jsonError);
                    LogUtil.i(TAG, "HttpClient execute request...网络连接超时-9999");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            // Returns the string payload for a string handler, or null when the JSONObject payload
            // could not be built.
            return (T) objectError;
        }
        // Reached only when building the JSONObject payload fails in the connect-timeout or
        // protocol branch.
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T> T sendGetMessage(String uri) throws ClientProtocolException, IOException {
        LogUtil.i(TAG, "sendGetMessage, uri: " + uri);
        HttpGet get = new HttpGet(uri);
        // T is picked by the caller and is unchecked. It must match this instance's handler:
        // String for the base class, JSONObject for JsonHttpClient.
        return (T) execute(get, getResponseHandler());
    }


    @SuppressWarnings("unchecked")
    public <T> T sendGetMessage(String uri, Bundle params) throws ClientProtocolException, IOException {
        LogUtil.i(TAG, "sendGetMessage, uri: " + uri + " paramsMap: " + params);
        StringBuilder pBuilder = new StringBuilder(uri);
        String uriWithParam = uri;
        if (params != null && params.size() != 0) {
            pBuilder.append("?");
            // String.valueOf turns a null value into the text "null" and any other value into its
            // toString.
            for (String key : params.keySet()) {
                // Keys and values are URL-encoded, so values holding & = or spaces stay whole.
                pBuilder.append(URLEncoder.encode(key, "utf-8") + "="
                        + URLEncoder.encode(String.valueOf(params.get(key)), "utf-8") + "&");
            }
            // 去掉末尾多余的 "&"
            uriWithParam = pBuilder.substring(0, pBuilder.length() - 1);
        }
        HttpGet get = new HttpGet(uriWithParam);
        // Gives the request its own empty parameter set, so the connection and timeout settings
        // come from the client's parameters.
        get.setParams(new BasicHttpParams());

        return (T) execute(get, getResponseHandler());
    }

    @SuppressWarnings("unchecked")
    public <T> T sendPostMessage(String uri, Bundle params) throws ClientProtocolException, IOException {
        LogUtil.i(TAG, "sendPostMessage, uri: " + uri + " params: " + params);
        HttpPost post = new HttpPost(uri);
        // A null or empty Bundle sends the POST with no body.
        if (params != null && !params.isEmpty()) {
            List<NameValuePair> nvps = getParamsList(params);
            post.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));
        }
        return (T) execute(post, getResponseHandler());
    }

    @SuppressWarnings("unchecked")
    public <T> T sendPostMessage(String uri, String paramsMap) throws ClientProtocolException, IOException {
        LogUtil.i(TAG, "sendPostMessage, uri: " + uri + " paramsMap: " + paramsMap);
        HttpPost post = new HttpPost(uri);
        // The string is read as already-joined "k=v&k=v" text. Its pieces are taken literally and
        // then form-encoded by the entity.
        if (paramsMap != null) {
            List<NameValuePair> nvps = getParamsList(paramsMap);
            post.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));
        }
        return (T) execute(post, getResponseHandler());
    }

    @SuppressWarnings("unchecked")
    public <T> T sendPostMessage(String uri, JSONObject params) throws ClientProtocolException, IOException {
        HttpPost post = new HttpPost(uri);
        if (params != null) {
            List<NameValuePair> nvps = getParamsListByJson(params);
            post.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));
        }
        return (T) execute(post, getResponseHandler());
    }

    private List<NameValuePair> getParamsListByJson(JSONObject params) {
        // Each value is read with getString and sent as a form field, so nested objects go out as
        // their text form.
        Iterator<String> it = params.keys();
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        while (it.hasNext()) {
            // it.next() sits inside the try, so a key whose value cannot be read is logged and
            // skipped while the loop still moves to the next key.
            try {
                String key = it.next();
                String value = params.getString(key);
                pairs.add(new BasicNameValuePair(key, value));
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
        }
        return pairs;
    }

    private List<NameValuePair> getParamsList(String params) {
        // For example, "a=1&b" gives the pairs (a,"1") and (b,""). An empty string gives one pair
        // with an empty name and an empty value.
        String[] nvps = params.split("&");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (String nvp : nvps) {
            // Each pair is split on its first "=", so "k=a=b" keeps "a=b"; a pair without "="
            // gets an empty value.
            String[] s = nvp.split("=", 2);
            pairs.add(new BasicNameValuePair(s[0], s.length > 1 ? s[1] : ""));
        }
        return pairs;
    }

    private static List<NameValuePair> getParamsList(Bundle parameters) {
        if (parameters == null || parameters.size() == 0) {
            // Returns null for empty input; the POST caller checks for an empty Bundle first, so
            // the entity is not built from null.
            return null;
        }

        List<NameValuePair> formList = new ArrayList<NameValuePair>();
        for (String key : parameters.keySet()) {
            // Bundle.getString returns null for a value that is not a String, so such a key is
            // sent with a null value.
            String value = parameters.getString(key);
            formList.add(new BasicNameValuePair(key, value));
        }
        return formList;
    }


    @SuppressWarnings("rawtypes")
    public ResponseHandler getResponseHandler() {
        return responseHandler;
    }

    /**
     * The status code is not examined, so an error body comes back just like a 200 body. Bytes are
     * decoded with the platform default charset, and a response without an entity yields null.
     */
    class StringResponseHandler implements ResponseHandler<String> {

        @Override
        public String handleResponse(HttpResponse resp) throws ClientProtocolException, IOException {
            HttpEntity entity = resp.getEntity();
            if (null != entity) {
                return new String(EntityUtils.toByteArray(entity));
            }
            return null;
        }
    }

    /**
     * 发送JSON的字符串到远程服务器
     *
     * @param uri    服务器的地址
     * @param params JSON的字符串
     * @param <T>    返回的泛型参数，String或JSONObject二者选其一
     * @return 返回的泛型对象
     * @throws ClientProtocolException
     * @throws IOException
     */
    @SuppressWarnings("unchecked")
    public <T> T sendJsonString(String uri, String params) throws ClientProtocolException, IOException {
        // The params string becomes the raw UTF-8 request body with content type application/json.
        // A null params sends a POST with no body, and the result type follows this instance's
        // handler.
        HttpPost post = new HttpPost(uri);
        if (params != null) {
            StringEntity entity = new StringEntity(params, "utf-8");
            entity.setContentType("application/json");
            post.setEntity(entity);
        }
        return (T) execute(post, getResponseHandler());
    }

}
