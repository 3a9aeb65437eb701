/*
 * Drives the app's accelerator, battery and ping channels as Dart would, through app.dart.call,
 * and checks the outcome in the lines that the app and the host print. Each test gets a fresh App
 * and a local NodeServer with one account, so login, address allocation, reconnects and packet
 * relay through the tunnel are checked against a real socket. Calls return at once and their
 * results come later, so tests wait with app.await or step the host with run and runUntil. They
 * clear app.dart.log between phases so that an earlier line cannot satisfy a later wait.
 */
package garnozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import com.evredex.paopao.accelerator.App;
import com.evredex.stubs.NodeServer;
import com.evredex.stubs.ShadowVpnServiceBuilder;
import com.evredex.stubs.TunDevice;
import com.evredex.vpn.service.MainBuss;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AcceleratorTest {
    private App app;
    private NodeServer node;

    @Before
    public void start() throws Exception {
        // The account matches the accelerateAccountName that accelerate sends, so in these tests
        // only the token or the port decides whether the login works.
        node = new NodeServer(4).account("player", "secret");
        app = new App();
    }

    @After
    public void stop() throws Exception {
        // The stop is sent even when a test never started the accelerator; the 50 ms run lets the
        // host process it before the node is closed.
        app.dart.call("garnozo", "stopAccelerator", null);
        app.host.run(50);
        node.close();
    }

    /**
     * Builds startAccelerator's arguments in the types Dart sends: the port as a string, and delay
     * and losePackage as integers. acceptDataTraffic is true here, and the mobile data test sets
     * it to false to get the prompt.
     */
    private Map<String, Object> accelerate(String token, int port) {
        Map<String, Object> args = new HashMap<>();
        args.put("packageNames", "");
        args.put("accelerateAccountName", "player");
        args.put("accelerateToken", token);
        args.put("ip", "127.0.0.1");
        args.put("port", String.valueOf(port));
        args.put("gameName", "Snake");
        args.put("delay", 30);
        args.put("losePackage", 1);
        args.put("acceptDataTraffic", true);
        return args;
    }

    private static byte[] ipv4To(String address) {
        byte[] packet = new byte[28];
        packet[0] = 0x45;
        String[] parts = address.split("\\.");
        for (int i = 0; i < 4; i++) packet[16 + i] = (byte) Integer.parseInt(parts[i]);
        return packet;
    }

    @Test
    public void startLogsInBuildsTheTunnelAndCarriesPackets() throws Exception {
        // The call itself only answers success; the outcome arrives afterwards as
        // acceleratorResult, where code 1 means the tunnel is up.
        assertEquals("success null", app.dart.call("garnozo", "startAccelerator", accelerate("secret", node.port())));
        assertEquals("app -> garnozo.acceleratorResult {\"code\":1}", app.await("acceleratorResult", 10000));
        assertNotNull(app.dart.find("requestVpnPermissionResult"));
        assertNotNull(app.host.printed("notification: [泡泡加速器] [正在加速 Snake]"));
        // lastTun is the device from the most recent VPN builder, so it is read only after the
        // success result; its single /32 address is the one the node later sends to.
        TunDevice tun = ShadowVpnServiceBuilder.lastTun;
        assertEquals("[10.8.0.2/32]", tun.settings.addresses.toString());
        // Outbound direction: a packet put into the tunnel must reach the node with its length of
        // 28 bytes.
        tun.handIn(ipv4To("8.8.8.8"));
        assertTrue(app.host.runUntil(() -> !node.packets.isEmpty(), 5000));
        assertEquals(28, node.packets.get(0).length);
        assertTrue(node.send("10.8.0.2", ipv4To("10.8.0.2")));
        assertEquals(28, tun.takeOut(5000).length);
    }

    @Test
    public void refusedTokenAndAbsentNodeFail() {
        app.dart.call("garnozo", "startAccelerator", accelerate("wrong", node.port()));
        assertEquals("app -> garnozo.acceleratorResult {\"msg\":\"获取动态IP时，授权失败\",\"code\":-1}",
                app.await("acceleratorResult", 10000));
        app.dart.log.clear();
        // Nothing listens on port 1, so the connection fails; only the code is checked, not the
        // message.
        app.dart.call("garnozo", "startAccelerator", accelerate("secret", 1));
        assertTrue(app.await("acceleratorResult", 10000).contains("\"code\":-1"));
    }

    @Test
    public void allocationCodesOneAndTwoEndTheAcceleration() throws Exception {
        // A node built with 0 answers the allocation with the data request failure;
        // try-with-resources closes it before the second case.
        try (NodeServer empty = new NodeServer(0).account("player", "secret")) {
            app.dart.call("garnozo", "startAccelerator", accelerate("secret", empty.port()));
            assertEquals("app -> garnozo.acceleratorResult {\"msg\":\"获取动态IP时，数据请求失败\",\"code\":-1}",
                    app.await("acceleratorResult", 10000));
        }
        app.dart.log.clear();
        // Another client logs in with the same account first, so the app's request comes second
        // and gets the request frequency message instead of an address.
        try (Socket other = new Socket("127.0.0.1", node.port())) {
            // A hand-built login frame: after the first four bytes, 14 counts the bytes that
            // follow, where each name is its length 6 followed by its six characters, so 7 + 7 =
            // 14.
            byte[] login = {2, 0, 0, 0, 14, 6, 'p', 'l', 'a', 'y', 'e', 'r', 6, 's', 'e', 'c', 'r', 'e', 't'};
            other.getOutputStream().write(login);
            // Blocks until the node answers, so this login is complete before the app connects.
            other.getInputStream().read(new byte[10]);
            app.dart.call("garnozo", "startAccelerator", accelerate("secret", node.port()));
            assertEquals("app -> garnozo.acceleratorResult {\"msg\":\"获取动态IP时，请求频率过高\",\"code\":-1}",
                    app.await("acceleratorResult", 10000));
        }
    }

    @Test
    public void droppedConnectionReconnectsUpToFifteenTimes() throws Exception {
        app.dart.call("garnozo", "startAccelerator", accelerate("secret", node.port()));
        app.await("acceleratorResult", 10000);
        // Starting the counter at 3 makes a single reconnect visible as the step from 3 to 4.
        MainBuss.getInstance().setReconnect(3);
        node.dropClients();
        assertTrue(app.host.runUntil(() -> MainBuss.getInstance().getReconnect() == 4, 5000));
        app.dart.log.clear();
        assertEquals("app -> garnozo.acceleratorResult {\"code\":1}", app.await("acceleratorResult", 10000));
        // every packet of the new tunnel reaches the node, none is taken by the replaced tunnel's loop
        TunDevice tun = ShadowVpnServiceBuilder.lastTun;
        for (int sent = 1; sent <= 3; sent++) {
            tun.handIn(ipv4To("8.8.8.8"));
            // The lambda needs a final copy of the loop counter; waiting for an exact count after
            // each packet ties every packet to its own send.
            final int expected = sent;
            assertTrue(app.host.runUntil(() -> node.packets.size() == expected, 3000));
        }
        app.dart.log.clear();
        // At 15 the next drop is past the limit: the app gives up with code -1 and its message,
        // and resets the counter to 0.
        MainBuss.getInstance().setReconnect(15);
        node.dropClients();
        assertEquals("app -> garnozo.acceleratorResult {\"msg\":\"长时间未传递有效数据，服务器主动断开加速连接\",\"code\":-1}",
                app.await("acceleratorResult", 10000));
        assertEquals(0, MainBuss.getInstance().getReconnect());
    }

    @Test
    public void mobileDataIsUsedOnlyOnceTheUserAccepts() {
        // Makes the active network a connected mobile network, so with acceptDataTraffic false the
        // app asks before using mobile data.
        ConnectivityManager connectivity = app.host.app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        Map<String, Object> args = accelerate("secret", node.port());
        args.put("acceptDataTraffic", false);
        app.dart.call("garnozo", "startAccelerator", args);
        app.host.tap("btn_cancel");
        assertEquals("app -> garnozo.acceleratorResult {\"msg\":\"用户取消使用流量加速\",\"code\":-1}",
                app.await("acceleratorResult", 5000));
        app.dart.log.clear();
        app.dart.call("garnozo", "startAccelerator", args);
        app.host.tap("btn_ok");
        assertEquals("app -> garnozo.acceleratorResult {\"code\":1}", app.await("acceleratorResult", 10000));
    }

    @Test
    public void refusedConsentFails() {
        app.dart.call("garnozo", "startAccelerator", accelerate("secret", node.port()));
        // Taking the consent intent off the queue here keeps the host from granting it; the test
        // then delivers RESULT_CANCELED to the main activity itself.
        Intent consent = shadowOf(app.host.app).getNextStartedActivity();
        shadowOf(app.main).receiveResult(consent, Activity.RESULT_CANCELED, null);
        assertEquals("app -> garnozo.acceleratorResult {\"msg\":\"用户拒绝了VPN授权\",\"code\":-1}",
                app.await("acceleratorResult", 5000));
        assertNotNull(app.dart.find("requestVpnPermissionResult"));
        assertNull(app.host.printed("service starts"));
    }

    @Test
    public void stopClosesTheTunnelAndSaysStopped() {
        app.dart.call("garnozo", "startAccelerator", accelerate("secret", node.port()));
        app.await("acceleratorResult", 10000);
        TunDevice tun = ShadowVpnServiceBuilder.lastTun;
        assertEquals("success null", app.dart.call("garnozo", "stopAccelerator", null));
        app.host.run(300);
        assertTrue(!tun.isOpen());
        assertNotNull(app.host.printed("notification: [泡泡加速器] [游戏加速已停止]"));
        assertNotNull(app.host.printed("service stops"));
        // the service's receive loop ends with it
        assertTrue(app.host.runUntil(() -> Thread.getAllStackTraces().values().stream().noneMatch(trace ->
                Arrays.stream(trace).anyMatch(frame -> frame.getClassName().endsWith("Net2DeviceDataRunnable"))), 3000));
    }

    @Test
    public void pingAnswersMillisecondsOrMinusOne() {
        // the ping runs off the UI thread, so the call returns before its reply
        assertEquals("no reply yet", app.dart.call("garnozo", "ping", Collections.singletonMap("ip", "127.0.0.1")));
        String reply = app.await("app reply garnozo.ping", 5000);
        assertTrue(reply, Integer.parseInt(reply.substring(reply.indexOf("success ") + "success ".length())) >= 0);
        app.dart.log.clear();
        // Names under .invalid never resolve, so the ping fails and answers -1.
        app.dart.call("garnozo", "ping", Collections.singletonMap("ip", "no-such-host.invalid"));
        assertEquals("app reply garnozo.ping: success -1", app.await("app reply garnozo.ping", 5000));
    }

    @Test
    public void pingStreamSendsTheLatency() throws Exception {
        app.dart.call("paopao_ping_plugin", "listen", Collections.singletonMap("ip", "no-such-host.invalid"));
        assertEquals("event paopao_ping_plugin: {\"no-such-host.invalid\":-1}", app.await("event", 10000));
        app.dart.log.clear();
        app.dart.call("paopao_ping_plugin", "listen", Collections.singletonMap("ip", "127.0.0.1"));
        assertTrue(app.await("event", 10000).matches("event paopao_ping_plugin: \\{\"127.0.0.1\":\\d+\\}"));
        // Dart leaves after the result is posted to the UI thread, before it runs there
        app.dart.log.clear();
        app.dart.call("paopao_ping_plugin", "listen", Collections.singletonMap("ip", "no-such-host.invalid"));
        // Polls without stepping the host until the main looper has work queued, meaning the
        // result was posted but not yet run; it gives up after 5 s.
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // Cancel arrives while that result is still queued; after the looper runs it, no event may
        // reach Dart.
        app.dart.call("paopao_ping_plugin", "cancel", null);
        app.host.run(100);
        assertNull(app.dart.find("event"));
    }

    @Test
    public void batterySettingOpensTheSettingsScreen() {
        // The settings action is not one the host handles itself, so it lands in systemIntents.
        assertEquals("success null", app.dart.call("garnozo", "batterySetting", null));
        app.host.run(50);
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, app.host.systemIntents.get(0).getAction());
    }

    @Test
    public void shengDianReportsOnceTheAppIsExempt() {
        assertEquals("success null", app.dart.call("garnozo", "shengDian", null));
        assertEquals("app -> garnozo.shengDianResult {\"code\":1}", app.await("shengDianResult", 5000));
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context.getSystemService(PowerManager.class).isIgnoringBatteryOptimizations(context.getPackageName()));
    }
}
