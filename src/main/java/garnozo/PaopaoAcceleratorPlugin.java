/*
 * Connects Dart to the accelerator SDK singleton over one method channel. Dart calls start, stop,
 * ping, battery and shengDian, and SDK callbacks come back as acceleratorResult, shengDianResult
 * and requestVpnPermissionResult calls on that same channel. registerWith creates the channel,
 * installs the plugin as its call handler and forwards activity results to the SDK. Every outgoing
 * call goes through invokeMethod, which posts it to the activity's UI thread, because SDK
 * callbacks and the ping worker run off it. Start and shengDian reply to Dart at once and report
 * their outcome later as separate events.
 */
package garnozo;

import android.app.Activity;
import android.util.Log;

import com.evredex.vpn.LogUtil;
import com.evredex.vpn.open.SwAcceleratorListener;
import com.evredex.vpn.open.SwAcceleratorSDK;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * Bridges the Flutter channel "garnozo" to the accelerator SDK singleton. Events
 * are pushed back to Dart through invokeMethod on the same channel.
 */
public class PaopaoAcceleratorPlugin implements MethodChannel.MethodCallHandler {
    /**
     * Dart must open a MethodChannel with this exact name, or its calls never reach onMethodCall.
     */
    private static final String METHOD_CHANNEL_NAME = "garnozo";

    // 打开加速，启动VPN
    static final String ACCELERATOR_START = "startAccelerator";

    // 加速结果回调
    static final String ACCELERATOR_RESULT = "acceleratorResult";

    // 启动VPN权限结果回调
    static final String REQUEST_VPN_PERMISSION_RESULT = "requestVpnPermissionResult";

    // 停止加速，关闭VPN
    static final String ACCELERATOR_STOP = "stopAccelerator";

    // Ping请求
    static final String ACCELERATOR_PING = "ping";

    // 电池设置接口
    static final String BATTERY_SETTING = "batterySetting";

    // 升电的接口
    static final String SHENGDIAN_SETTING = "shengDian";

    // 升电的接口的结果回调
    static final String SHENGDIAN_RESULT = "shengDianResult";

    /**
     * The activity is both the target of the UI-thread posts and the context handed to the SDK.
     */
    private Activity mContext;
    private MethodChannel channel;

    /**
     * Besides storing the activity and channel, this registers a VPN listener on the SDK that
     * forwards its callback to Dart as requestVpnPermissionResult with no arguments.
     */
    public PaopaoAcceleratorPlugin(Activity context, MethodChannel channel) {
        mContext = context;
        this.channel = channel;

        // 监听启动VPN加速的权限申请回调
        SwAcceleratorSDK.getInstance()
                .setVpnListener(() -> invokeMethod(REQUEST_VPN_PERMISSION_RESULT, null));
    }

    /**
     * The activity-result listener passes every result to the SDK and returns false, so Flutter
     * still offers the same result to other registered listeners.
     */
    public static PaopaoAcceleratorPlugin registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), METHOD_CHANNEL_NAME);
        PaopaoAcceleratorPlugin instance = new PaopaoAcceleratorPlugin(registrar.activity(), channel);
        channel.setMethodCallHandler(instance);

        registrar.addActivityResultListener((requestCode, resultCode, data) -> {
            SwAcceleratorSDK.getInstance().onActivityResult(requestCode, resultCode, data);
            return false;
        });
        return instance;
    }

    /**
     * Flutter channels must be called on the platform thread, so both overloads post the call to
     * the UI thread; this one also delivers Dart's reply to result.
     */
    public void invokeMethod(String method, Object arguments, MethodChannel.Result result) {
        mContext.runOnUiThread(() -> channel.invokeMethod(method, arguments, result));
    }

    /**
     * Fire-and-forget variant used for events; any reply from Dart is ignored.
     */
    public void invokeMethod(String method, Object arguments) {
        mContext.runOnUiThread(() -> channel.invokeMethod(method, arguments));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // An unknown method name falls to default and gets notImplemented, which Dart sees as a
        // MissingPluginException.
        switch (call.method) {
            // 开始加速
            case ACCELERATOR_START: {
                LogUtil.i("PaopaoAcceleratorPlugin start accelerator...");
                // String arguments come back as null when Dart leaves the key out.
                String packageNames = call.argument("packageNames");
                String accelerateAccountName = call.argument("accelerateAccountName");
                String accelerateToken = call.argument("accelerateToken");
                String ip = call.argument("ip");
                String port = call.argument("port");
                String gameName = call.argument("gameName");
                // These three are unboxed directly, so a missing delay, losePackage or
                // acceptDataTraffic throws NullPointerException before startAccelerator runs.
                int delay = call.argument("delay");
                int losePackage = call.argument("losePackage");
                boolean acceptDataTraffic = call.argument("acceptDataTraffic");
                Log.e("accelerator info --->", ip + ":" + port);
                Log.d("accelerator info --->", accelerateAccountName + ":***");
                Log.d("accelerator info --->", gameName + ":" + delay);
                Log.d("accelerator acceptDataTraffic --->", String.valueOf(acceptDataTraffic));
                // The call is answered at once; the outcome comes back later as an
                // acceleratorResult event, with code 1 on success or code -1 plus msg on failure.
                startAccelerator(packageNames, accelerateAccountName, accelerateToken, ip, port, gameName, delay,
                        losePackage, acceptDataTraffic);
                result.success(null);
                break;
            }
            case ACCELERATOR_STOP: {
                LogUtil.i("PaopaoAcceleratorPlugin stop accelerator...");
                // 停止加速
                stopAccelerator();
                result.success(null);
                break;
            }
            // The ping blocks, so it runs on its own thread; its value is sent back on the UI thread.
            case ACCELERATOR_PING: {
                LogUtil.i("PaopaoAcceleratorPlugin ping...");
                String ip = call.argument("ip");
                // The worker keeps result until the blocking SDK ping returns; the only reply is
                // the success posted from inside it.
                new Thread(() -> {
                    int ms = ping(ip, result);
                    mContext.runOnUiThread(() -> result.success(ms));
                }).start();
                break;
            }
            // Hands the activity to the SDK's battery setting and replies to Dart at once with no
            // value.
            case BATTERY_SETTING: {
                SwAcceleratorSDK.getInstance().batterySetting(mContext);
                result.success(null);
                break;
            }
            // The call is answered at once. Success pushes shengDianResult with code 1 later;
            // failure sends nothing.
            case SHENGDIAN_SETTING: {
                // Each success builds a fresh map, so Dart receives {code: 1}; the listener keeps
                // no state between calls.
                SwAcceleratorSDK.getInstance().shengDian(mContext, new SwAcceleratorListener() {
                    @Override
                    public void success() {
                        Map<String, Integer> map = new HashMap<>();
                        map.put("code", 1);
                        invokeMethod(SHENGDIAN_RESULT, map);
                    }

                    @Override
                    public void fail(String msg) {

                    }
                });
                result.success(null);
                break;
            }
            default:
                LogUtil.e("PaopaoAcceleratorPlugin not implement method = " + call.method);
                result.notImplemented();
                break;
        }
    }

    /**
     * @param packageNames            加速的包名
     * @param accelerateAccountName   用户名
     * @param accelerateToken         加速token
     * @param ip                      加速Ip
     * @param port                    加速Port
     * @param gameName                当前游戏名称
     * @param delay                   加速目标延迟
     * @param losePackage             丢包参数
     * @param acceptDataTraffic       是否接受使用流量
     */
    private void startAccelerator(String packageNames, String accelerateAccountName, String accelerateToken,
            String ip, String port, String gameName, int delay, int losePackage, boolean acceptDataTraffic) {

        // All Dart arguments go to the SDK unchanged, along with the activity. The listener
        // callbacks may arrive off the UI thread, which invokeMethod handles before touching the
        // channel.
        SwAcceleratorSDK.getInstance()
                .startAccelerator(mContext, packageNames, accelerateAccountName, accelerateToken, ip, port,
                        gameName, delay, losePackage, acceptDataTraffic,
                        new SwAcceleratorListener() {
                            @Override
                            public void success() {
                                LogUtil.i("加速模块success...");
                                Map<String, Integer> map = new HashMap<>();
                                map.put("code", 1);
                                invokeMethod(ACCELERATOR_RESULT, map);
                            }

                            @Override
                            public void fail(String msg) {
                                LogUtil.i("加速模块fail...");
                                Map<String, Object> map = new HashMap<>();
                                map.put("code", -1);
                                map.put("msg", msg);
                                invokeMethod(ACCELERATOR_RESULT, map);
                            }
                        });
    }

    /**
     * Only asks the SDK to stop; no stop event goes to Dart, and the caller's success(null) is the
     * only reply.
     */
    private void stopAccelerator() {
        // VPN模式,要停止VPN
        SwAcceleratorSDK.getInstance().stopAccelerator(mContext);
    }

    private int ping(String ip, MethodChannel.Result result) {
        // Logs the current thread, which here is the worker started in the ping case.
        LogUtil.i("------thread = " + Thread.currentThread());

        // With a null listener the SDK's result comes only through this return value, which the
        // caller posts to Dart as the reply.
        return SwAcceleratorSDK.getInstance().ping(ip, null);
    }
}
