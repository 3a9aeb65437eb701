/*
 * Drives the LocalVPN screen's start and stop buttons. Start with the port field empty shows a
 * warning toast and starts nothing. Start with both fields filled asks the system for VPN consent
 * with the SDK's request code. Stop shows a toast and stops SwVpnService. The screen is launched
 * through AndroidHost so that its layout and click listeners are live.
 */
package com.evredex.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.evredex.stubs.AndroidHost;
import com.evredex.vpn.open.SwAcceleratorSDK;
import com.evredex.vpn.service.SwVpnService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocalVPNTest {

    @Test
    public void emptyFieldWarnsFilledAsksConsentAndStopStops() {
        AndroidHost host = new AndroidHost(System.out);
        LocalVPN screen = host.launch(LocalVPN.class);
        ((EditText) screen.findViewById(R.id.et_ip)).setText("127.0.0.1");
        // Only the IP is filled, so the click shows the empty-input toast and no activity is
        // started for a result.
        screen.findViewById(R.id.vpn_start).performClick();
        assertEquals("输入参数不能为空，请核查", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivityForResult());

        ((EditText) screen.findViewById(R.id.et_port)).setText("7000");
        screen.findViewById(R.id.vpn_start).performClick();
        ShadowActivity.IntentForResult consent = shadowOf(screen).getNextStartedActivityForResult();
        // The consent intent targets the system's VPN dialog package, not a screen of this app.
        assertEquals("com.android.vpndialogs", consent.intent.getComponent().getPackageName());
        // the consent comes back with the code that LocalVPN forwards to the SDK
        assertEquals(SwAcceleratorSDK.REQUEST_VPN_PERMISSION, consent.requestCode);

        screen.findViewById(R.id.vpn_stop).performClick();
        assertEquals("停止！", ShadowToast.getTextOfLatestToast());
        // The stop request is read from the application's shadow, and its component must name
        // SwVpnService.
        Intent stopped = shadowOf(screen.getApplication()).getNextStoppedService();
        assertNotNull(stopped);
        assertEquals(SwVpnService.class.getName(), stopped.getComponent().getClassName());
    }
}
