/*
 * Exposes DecodeUtil.decryptString to Dart over a Flutter method channel. registerWith creates the
 * channel, builds a plugin from it and the registrar's activity, and sets that plugin as the
 * channel's call handler. onMethodCall then answers "decode" calls by decrypting the "param"
 * argument. It replies notImplemented to any other method name.
 */
package com.evredex.paopao.accelerator.paopao_decode_plugin;

import android.app.Activity;

import com.evredex.vpn.LogUtil;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class PaopaoDecodePlugin implements MethodChannel.MethodCallHandler {

    /**
     * 解密字符串
     */
    static final String DECODE = "decode";

    /**
     * Both sides of a method channel must use the same name, or calls never reach this handler.
     */
    private static final String METHOD_CHANNEL_NAME = "paopao_decode_plugin";
    private MethodChannel channel;
    private Activity mContext;


    public PaopaoDecodePlugin(Activity activity, MethodChannel channel) {
        this.mContext = activity;
        this.channel = channel;
    }

    public static PaopaoDecodePlugin registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), METHOD_CHANNEL_NAME);

        final PaopaoDecodePlugin instance = new PaopaoDecodePlugin(registrar.activity(), channel);
        // Until a handler is set, calls on this channel have nothing to receive them.
        channel.setMethodCallHandler(instance);
        return instance;
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        switch (methodCall.method) {
            case DECODE:
                LogUtil.i("PaopaoDecodePlugin start...");
                // argument returns null when "param" is absent; decryptString then returns ""
                // because TextUtils.isEmpty treats null as empty.
                String param = methodCall.argument("param");
                LogUtil.i("PaopaoDecodePlugin param --->" + param);
                String decodeString = decodeString(param);
                result.success(decodeString);
                break;
            default:
                LogUtil.e("PaopaoDecodePlugin not implement method = " + methodCall.method);
                result.notImplemented();
                break;
        }
    }

    private String decodeString(String param) {
        return DecodeUtil.decryptString(param);
    }

}
