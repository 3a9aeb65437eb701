/*
 * Hands AliPayChannel's handler a message whose obj maps resultStatus to a code, and reports which
 * callback ran. Each outcome call uses a fresh channel, so a status that reached no callback would
 * give null rather than an earlier result.
 */
package com.evredex.rechargesdk.payment.channel;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import com.evredex.rechargesdk.callback.PayCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AlipayResultHandlerTest {

    private static String outcome(String resultStatus) {
        // A one-element array lets the anonymous callback write the value that outcome returns.
        final String[] seen = {null};
        AliPayChannel channel = new AliPayChannel();
        channel.callback = new PayCallback() {
            public void onSuccess() { seen[0] = "success"; }
            public void onCancel() { seen[0] = "cancel"; }
            public void onFailure() { seen[0] = "failure"; }
            public void onError() { seen[0] = "error"; }
        };
        Message message = new Message();
        message.obj = Collections.singletonMap("resultStatus", resultStatus);
        channel.handler.handleMessage(message);
        return seen[0];
    }

    @Test
    public void eachAlipayStatusReachesItsCallback() {
        // Four statuses reach four different callbacks, one each, with 8000 going to onError.
        assertEquals("success", outcome("9000"));
        assertEquals("error", outcome("8000"));
        assertEquals("failure", outcome("6001"));
        assertEquals("cancel", outcome("4000"));
    }
}
