/*
 * Specializes the HTTP client so that every send method inherited from SimpleHttpClient parses the
 * response body into a JSONObject. It does this by overriding getResponseHandler. The one shared
 * instance comes from the private constructor, which runs the parent's no-argument constructor and
 * so sets no user agent.
 */
package com.zaltedex.smc.sdk.http;

import com.zaltedex.smc.sdk.utils.LogUtil;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述： 专门处理HTTP请求返回JSON字符串的结果并转换为可读性更强的JSONObject<br>
 */
public class JsonHttpClient extends SimpleHttpClient {

    public static final String TAG = "JsonHttpClient";

    /**
     * Static methods are hidden, not overridden. JsonHttpClient.INSTANCE() therefore yields the
     * JSON instance, while SimpleHttpClient.INSTANCE() still yields the string-returning one.
     */
    public static SimpleHttpClient INSTANCE() {
        return INSTANCE_2();
    }

    private static JsonHttpClient jsonHttpClient = new JsonHttpClient();

    private JsonHttpClient() {

    }

    public static JsonHttpClient INSTANCE_2() {
        return jsonHttpClient;
    }

    /**
     * Set after the parent constructor finishes, and returned for every request made through this
     * instance.
     */
    private ResponseHandler<JSONObject> jsonResponseHandler = new JsonResponseHandler();

    @SuppressWarnings("rawtypes")
    @Override
    public ResponseHandler getResponseHandler() {
        return jsonResponseHandler;
    }

    private class JsonResponseHandler implements ResponseHandler<JSONObject> {

        @Override
        public JSONObject handleResponse(HttpResponse resp) throws ClientProtocolException, IOException {
            HttpEntity entity = resp.getEntity();
            if (entity != null) {
                // Bytes are decoded with the platform default charset. A body that is not JSON
                // prints a stack trace and yields null, and so does a response without an entity.
                String messageString = new String(EntityUtils.toByteArray(entity));
                LogUtil.i(TAG, "response message: " + messageString);
                try {
                    return new JSONObject(messageString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

}
