/*
 * Streams ping results to Dart over an event channel. Dart starts listening with a map whose "ip"
 * entry gets pinged, and each SDK callback sends a map from that ip to the result, or to -1 on
 * failure. The sink set in onListen and cleared in onCancel is the only link to Dart, so events
 * are posted to the UI thread and dropped while no listener is attached.
 */
package garnozo;

import android.app.Activity;
import android.text.TextUtils;

import com.evredex.vpn.LogUtil;
import com.evredex.vpn.open.SwAcceleratorSDK;
import com.evredex.vpn.open.SwPingListener;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * Ping
 */
public class PaopaoPingPlugin implements EventChannel.StreamHandler {
    /**
     * Ping results stream to Dart instead of being returned.
     */
    private static final String EVENT_CHANNEL_NAME = "paopao_ping_plugin";

    // Ping请求
    static final String ACCELERATOR_PING = "ping";

    /**
     * Set by onListen and cleared by onCancel; sendEvent treats null as no Dart listener.
     */
    private EventChannel.EventSink eventSink;
    private Activity mContext;

    /**
     * The event channel is created and bound to this instance here, so the instance is reached
     * only through that channel.
     */
    private PaopaoPingPlugin(Activity activity, BinaryMessenger messenger) {
        mContext = activity;
        final EventChannel channel = new EventChannel(messenger, EVENT_CHANNEL_NAME);
        channel.setStreamHandler(this);
    }

    public static PaopaoPingPlugin registerWith(PluginRegistry.Registrar registrar) {
        return new PaopaoPingPlugin(registrar.activity(), registrar.messenger());
    }

    /**
     * Events arriving while no Dart listener is attached are dropped and logged. The listener can
     * cancel before the posted event runs, so it is checked again on the UI thread.
     */
    public void sendEvent(Object result) {
        if (eventSink != null) {
            mContext.runOnUiThread(() -> {
                if (eventSink != null) {
                    eventSink.success(result);
                }
            });
        } else {
            LogUtil.e("===== PaopaoPingPlugin.eventSink 为空 需要检查一下 =====");
        }
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink eventSink) {
        this.eventSink = eventSink;
        LogUtil.i("Paop Ping Plugin onListen o = " + arguments);

        // Dart's listen arguments must be a map; any other type fails this cast. A null or empty
        // map stores the sink without pinging.
        Map<String, Object> map = (Map<String, Object>) arguments;
        if (map != null && map.size() > 0) {
            String ip = (String) map.get("ip");
            ping(ip);
        }
    }

    @Override
    public void onCancel(Object arguments) {
        eventSink = null;
    }

    private void ping(final String ip) {
        // A null or empty ip sends nothing, so the Dart stream stays silent.
        if (TextUtils.isEmpty(ip)) {
            return;
        }

        // Keyed by the ip, so an event holds that ip mapped to, for example, 23 on success or -1
        // on failure.
        Map<String, Object> map = new HashMap<>();
        SwAcceleratorSDK.getInstance().ping(ip, new SwPingListener() {
            @Override
            public void success(int result) {
                map.put(ip, result);
                sendEvent(map);
            }

            @Override
            public void fail() {
                map.put(ip, -1);
                sendEvent(map);
            }
        });
    }

}
