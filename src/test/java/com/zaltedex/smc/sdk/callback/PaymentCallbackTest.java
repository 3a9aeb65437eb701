/*
 * Checks how AbstractPaymentCallback reads a payment response, how TransStatus maps its codes, and
 * how ActivityCallbackManager hands out and claims callback ids. One callback instance is reused
 * across outcome calls. Each result therefore shows the flags left by the latest response, and
 * finished counts every response that reached onPaymentFinished.
 */
package com.zaltedex.smc.sdk.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zaltedex.smc.sdk.common.enums.TransStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentCallbackTest {
    private final List<String> finished = new ArrayList<>();
    private final AbstractPaymentCallback callback = new AbstractPaymentCallback() {
        @Override
        protected void onPaymentFinished(String resp) {
            finished.add(resp);
        }
    };

    @Test
    public void transStatusCodes() {
        // The codes run cancel, success, fail for 00, 01, 02, and an unknown code gives null.
        assertEquals(TransStatus.CANCEL, TransStatus.getByCode("00"));
        assertEquals(TransStatus.SUCCESS, TransStatus.getByCode("01"));
        assertEquals(TransStatus.FAIL, TransStatus.getByCode("02"));
        assertNull(TransStatus.getByCode("99"));
    }

    private String outcome(String resp) {
        callback.onFinished(resp);
        return callback.isSuccess() + " " + callback.isFailed();
    }

    @Test
    public void successAndFailureFollowTheStatus() {
        assertEquals("true false", outcome("{\"transStatus\":\"01\"}"));
        // A failing response also carries its msg, which getMsg returns.
        assertEquals("false true", outcome("{\"transStatus\":\"02\",\"msg\":\"m\"}"));
        assertEquals("m", callback.getMsg());
        assertEquals("false false", outcome("{\"transStatus\":\"00\"}"));
        // A response with no transStatus counts as failed, while 00 counts as neither success nor
        // failure.
        assertEquals("false true", outcome("{\"msg\":\"no status\"}"));
        assertEquals(4, finished.size());
        // Text that is not JSON does not reach onPaymentFinished, so the count stays at 4.
        callback.onFinished("not json");
        assertEquals(4, finished.size());
    }

    @Test
    public void callbackIdsAreUniqueAndClaimedOnce() {
        // A null callback gets id 0, below any real id, which all start above 0.
        assertEquals(0, ActivityCallbackManager.addCallback(null));
        long first = ActivityCallbackManager.addCallback(callback);
        // Registering the same callback twice gives two ids, and the second is larger.
        long second = ActivityCallbackManager.addCallback(callback);
        assertTrue(first > 0 && second > first);
        assertTrue(ActivityCallbackManager.isCallbackExist(first));
        assertSame(callback, ActivityCallbackManager.removeCallback(first));
        // An id can be claimed once; claiming it again gives null, and the other id stays
        // registered.
        assertNull(ActivityCallbackManager.removeCallback(first));
        assertFalse(ActivityCallbackManager.isCallbackExist(first));
        assertTrue(ActivityCallbackManager.isCallbackExist(second));
    }
}
