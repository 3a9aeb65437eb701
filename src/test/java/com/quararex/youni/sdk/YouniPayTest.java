/*
 * Checks that YouniPay still pays after the Youni app's service disconnects during a payment. The
 * test installs the package at version 122 with a YouniPayService at COMPONENT and starts payment
 * T1. It tells every bound connection that the service is gone, expects T1 to end, then pays T2
 * with the same instance.
 */
package com.quararex.youni.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evredex.stubs.AndroidHost;
import com.evredex.stubs.YouniPayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class YouniPayTest {

    @Test
    public void aPaymentAfterTheServiceDisconnectedStillPays() {
        AndroidHost host = new AndroidHost(System.out);
        Activity caller = host.launch(Activity.class);
        host.install(YouniHelper.PKG_NAME, 122, YouniPayService.COMPONENT, new YouniPayService());
        List<String> results = new CopyOnWriteArrayList<>();
        // Results arrive as message objs on the main looper and go into a list that the polling
        // loop reads.
        Handler callback = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add((String) msg.obj);
            }
        };
        YouniPay youniPay = new YouniPay(caller);
        youniPay.pay("{\"transNo\":\"T1\"}", 1, callback);
        // the Youni app exits while the first payment waits for its service
        for (ServiceConnection connection : shadowOf(host.app).getBoundServiceConnections()) {
            connection.onServiceDisconnected(YouniPayService.COMPONENT);
        }
        assertTrue(host.runUntil(() -> !results.isEmpty(), 5000));
        // The waiting payment ends with transStatus 00 and the exited-client message instead of
        // hanging.
        assertEquals("{\"transStatus\":\"00\",\"msg\":\"有你客户端已退出\"}", results.get(0));
        // The same instance pays again, and a result mentioning T2 shows that the second payment
        // got through after the disconnect.
        youniPay.pay("{\"transNo\":\"T2\"}", 1, callback);
        assertTrue(host.runUntil(() -> results.stream().anyMatch(result -> result.contains("T2")), 5000));
    }
}
