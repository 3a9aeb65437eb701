/*
 * Checks that both HTTP clients turn a failed connection into a JSON payload with code -9999, and
 * that a posted parameter value reaches the order server unchanged. Both the plain GET and the GET
 * with a parameter Bundle go to CLOSED, so each must fail the same way.
 */
package com.zaltedex.smc.sdk.http;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.evredex.stubs.Servers;
import com.zaltedex.smc.sdk.common.Constant;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleHttpClientTest {
    /** Nothing listens on port 1 of this machine. */
    private static final String CLOSED = "http://127.0.0.1:1/order/create";

    @Test
    public void unreachableServerGivesErrorPayloads() throws Exception {
        String text = SimpleHttpClient.INSTANCE().sendGetMessage(CLOSED);
        assertEquals("-9999", new JSONObject(text).getString("code"));
        // JsonHttpClient wraps the same failure: status ERROR, with the -9999 payload under
        // result.
        JSONObject json = JsonHttpClient.INSTANCE().sendGetMessage(CLOSED);
        assertEquals("ERROR", json.getString("status"));
        assertEquals("-9999", json.getJSONObject("result").getString("code"));
    }

    @Test
    public void parameterValuesKeepTheirSpacesAndEquals() throws Exception {
        Bundle params = new Bundle();
        params.putString("productName", "Gold Pack");
        String text = SimpleHttpClient.INSTANCE().sendGetMessage(CLOSED, params);
        assertEquals("-9999", new JSONObject(text).getString("code"));
        // Servers are started only for the post to the order URL below.
        Servers.start();
        String order = SimpleHttpClient.INSTANCE().sendPostMessage(Constant.getOrderURL(),
                "productName=Gold&amount=6.00&customerName=c2lnbg==");
        // The value's trailing equals signs survive the post, so the server reads the whole value
        // back as customerName.
        assertEquals("c2lnbg==", new JSONObject(order).getJSONObject("transInfo").getString("customerName"));
    }
}
