/*
 * Runs OrderCheckThread against the gateway that Servers starts, and checks which message it posts
 * to the recharge screen for each order state. poll runs one check on the test thread and drains
 * the main looper so the posted message is handled. It then removes the first recorded line, so
 * each poll must yield exactly one message. The second test runs the thread for real and ends it
 * through the screen's closed flag.
 */
package com.evredex.rechargesdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.evredex.rechargesdk.utils.Constants;
import com.evredex.stubs.RechargeGateway;
import com.evredex.stubs.Servers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderCheckThreadTest {
    private Servers servers;
    private RechargeActivity activity;
    private final List<String> messages = new ArrayList<>();

    @Before
    public void start() throws Exception {
        servers = Servers.start();
        Constants.PARTNER_CP = 0;
        Constants.MD5_CP = "YOUR_MD5_KEY";
        activity = Robolectric.buildActivity(RechargeActivity.class).get();
        // Each handled message is recorded as 'what obj', for example '10 1' for what 10 and obj
        // 1, and the handler is replaced before any check runs.
        activity.uiHandler = new Handler(Looper.getMainLooper(), message -> messages.add(message.what + " " + message.obj));
    }

    private String poll(String orderNo) {
        new OrderCheckThread(activity, orderNo).run();
        // Without idling the looper the message stays queued, messages is empty and remove(0)
        // throws IndexOutOfBoundsException.
        shadowOf(Looper.getMainLooper()).idle();
        return messages.remove(0);
    }

    @Test
    public void eachOrderStateReachesItsMessage() {
        servers.gateway.orderStates.put("D1", RechargeGateway.PAID);
        servers.gateway.orderStates.put("D2", RechargeGateway.FAILED);
        servers.gateway.orderStates.put("D3", RechargeGateway.PROCESSING);
        assertEquals("10 1", poll("D1"));
        assertEquals("12 2", poll("D2"));
        assertEquals("11 3", poll("D3"));
        // With a key the gateway does not accept, the same paid order is expected to give what 9
        // with the gateway's sign error text instead of a state.
        Constants.MD5_CP = "not the partner's key";
        assertEquals("9 签名错误", poll("D1"));
    }

    @Test
    public void waitingOrderReportsNothingAndStopsWhenTheScreenCloses() throws Exception {
        Thread check = new OrderCheckThread(activity, "D4");
        check.start();
        // One interval plus a second gives the thread time to check D4, which has no state in the
        // gateway, before the screen is marked closed.
        Thread.sleep(OrderCheckThread.INTERVAL + 1000);
        activity.closed = true;
        // The join waits at most one further interval plus two seconds, and the thread must be
        // gone after it.
        check.join(OrderCheckThread.INTERVAL + 2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(check.isAlive());
        assertEquals(0, messages.size());
    }
}
