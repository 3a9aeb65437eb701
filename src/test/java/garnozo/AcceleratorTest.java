package garnozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evredex.stubs.AndroidHost;
import com.evredex.stubs.DartSide;
import com.evredex.stubs.NodeServer;
import com.evredex.stubs.ShadowVpnServiceBuilder;

import io.flutter.app.FlutterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AcceleratorTest {
    private AndroidHost host;
    private DartSide dart;
    private NodeServer node;

    @Before
    public void start() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        node = new NodeServer(4).account("player", "secret");
        host = new AndroidHost(System.out);
        FlutterActivity activity = host.launch(FlutterActivity.class);
        PaopaoAcceleratorPlugin.registerWith(activity.registrarFor("garnozo"));
        dart = new DartSide(activity.getFlutterView(), System.out);
    }

    @After
    public void stop() throws Exception {
        node.close();
    }

    private Map<String, Object> accelerate(String token) {
        Map<String, Object> args = new HashMap<>();
        args.put("packageNames", "");
        args.put("accelerateAccountName", "player");
        args.put("accelerateToken", token);
        args.put("ip", "127.0.0.1");
        args.put("port", String.valueOf(node.port()));
        args.put("gameName", "Snake");
        args.put("delay", 30);
        args.put("losePackage", 1);
        args.put("acceptDataTraffic", true);
        return args;
    }

    @Test
    public void startAcceleratesThroughTheNode() throws Exception {
        dart.call("garnozo", "startAccelerator", accelerate("secret"));
        assertTrue(host.runUntil(() -> dart.find("acceleratorResult") != null, 10000));
        assertNotNull(dart.find("requestVpnPermissionResult"));
        assertEquals("app -> garnozo.acceleratorResult {\"code\":1}", dart.find("acceleratorResult"));
        byte[] packet = new byte[40];
        packet[0] = 0x45;
        packet[16] = 8; packet[17] = 8; packet[18] = 8; packet[19] = 8;
        ShadowVpnServiceBuilder.lastTun.handIn(packet);
        assertTrue(host.runUntil(() -> !node.packets.isEmpty(), 5000));
        assertEquals(40, node.packets.get(0).length);
        assertTrue(node.send("10.8.0.2", packet));
        assertEquals(40, ShadowVpnServiceBuilder.lastTun.takeOut(5000).length);
    }
}
