/*
 * Runs SMCPaymentClient.performPay end to end from a launched caller activity and reads the JSON
 * response passed to the callback. performPay builds an order from the pay type, product name and
 * amount. result waits up to ten seconds for the first response. Before each test Servers answer
 * the order request, and AndroidHost installs packages, prints dialogs and taps views.
 */
package com.zaltedex.smc.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.evredex.stubs.AndroidHost;
import com.evredex.stubs.Servers;
import com.evredex.stubs.YouniPayService;
import com.zaltedex.smc.sdk.callback.AbstractPaymentCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SMCPaymentClientTest {
    private Servers servers;
    private AndroidHost host;
    private Activity caller;
    private final List<JSONObject> finished = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        servers = Servers.start();
        host = new AndroidHost(System.out);
        caller = host.launch(Activity.class);
    }

    private void performPay(String payType, String amount) throws Exception {
        JSONObject order = new JSONObject().put("payType", payType).put("productName", "Gold").put("amount", amount);
        SMCPaymentClient.performPay(caller, new AbstractPaymentCallback() {
            @Override
            protected void onPaymentFinished(String resp) {
                try {
                    // A response that is not JSON fails the test from inside the callback.
                    finished.add(new JSONObject(resp));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }, order, null);
    }

    private JSONObject result() {
        assertTrue(host.runUntil(() -> !finished.isEmpty(), 10000));
        return finished.get(0);
    }

    @Test
    public void pt052WithYouniPaysThroughItsServiceAndEndsUnpaid() throws Exception {
        // With the Youni package at version 122 and its service installed, PT052 pays through that
        // service and ends with status 00 and an order number starting with T.
        host.install("com.quararex.youni", 122, YouniPayService.COMPONENT, new YouniPayService());
        performPay("PT052", "6.00");
        JSONObject result = result();
        assertTrue(result.getString("orderNo").startsWith("T"));
        assertEquals("00", result.getString("transStatus"));
    }

    @Test
    public void pt052WithoutYouniOffersTheDownloadAndBackCancels() throws Exception {
        performPay("PT052", "6.00");
        // Without the app a dialog with a back entry appears; tapping "9" must download the
        // package once and then show the install prompt.
        assertTrue(host.runUntil(() -> host.printed("dialog: [< 返回]") != null, 10000));
        int downloads = servers.apkDownloads;
        host.tap("9");
        assertTrue(host.runUntil(() -> host.printed("dialog: 安装提示 | 点击确定，立即安装！") != null, 10000));
        assertEquals(downloads + 1, servers.apkDownloads);
        // Tapping "10" at the install prompt ends the payment as cancelled by the user with status
        // 00.
        host.tap("10");
        JSONObject result = result();
        assertEquals("00", result.getString("transStatus"));
        assertEquals("用户已取消", result.getString("msg"));
    }

    @Test
    public void orderServerMessageEndsInFailure() throws Exception {
        // An amount of 0 is refused by the order server, and its message follows the order-failure
        // prefix with status 02.
        performPay("PT052", "0");
        JSONObject result = result();
        assertEquals("02", result.getString("transStatus"));
        assertEquals("生成订单失败:金额不合法", result.getString("msg"));
    }

    @Test
    public void otherPayTypeNeedsTheSmcAppAndItsCertificateCheck() throws Exception {
        performPay("PT001", "6.00");
        // Without the SMC app installed the payment fails before any certificate check.
        assertEquals("支付失败:SMC客户端未安装", result().getString("msg"));
        finished.clear();
        host.install("com.zaltedex.smc", 1, null, null);
        // a library copied before the app's last update is copied again, not loaded
        File stale = new File(caller.getFilesDir(), "libsmc.so");
        Files.write(stale.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        // A modified time of 1000 ms makes the copy older than the lastUpdateTime set next, which
        // marks it as stale.
        stale.setLastModified(1000);
        shadowOf(caller.getPackageManager()).getInternalMutablePackageInfo(caller.getPackageName()).lastUpdateTime =
                System.currentTimeMillis();
        performPay("PT001", "6.00");
        JSONObject result = result();
        assertEquals("02", result.getString("transStatus"));
        assertEquals("支付失败:SMC安装包证书不匹配", result.getString("msg"));
        assertFalse(stale.exists());
        // the library is loaded from where it is copied to
        assertTrue(ShadowLog.getLogsForTag("SMCHelper").stream()
                .anyMatch(log -> log.msg.contains(caller.getFilesDir().getAbsolutePath() + "/libsmc.so")));
    }
}
