/*
 * The start: launches MainActivity under Robolectric with the server stand-ins up, then plays a
 * script of Dart-side and user lines (the README lists them). It prints every call and reply that
 * crosses a channel, every toast, and each dialog and screen that opens.
 */
package com.evredex.stubs;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.evredex.paopao.accelerator.MainActivity;
import com.evredex.rechargesdk.entity.OrderResult;
import com.evredex.rechargesdk.entity.RechargeData;
import com.evredex.rechargesdk.entity.Result;
import com.evredex.rechargesdk.utils.SWRechargeHelper;
import com.zaltedex.smc.sdk.callback.AbstractPaymentCallback;
import com.zaltedex.smc.sdk.pay.SMCPaymentClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import veldefen.PaopaoRechareData;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StartExample {
    static final String[] CHANNELS = {"veldefen", "garnozo", "paopao_ping_plugin", "paopao_decode_plugin"};

    public static void main(String[] args) {
        if (args.length != 1) {
            System.err.println("usage: StartExample <script file>");
            System.exit(2);
        }
        System.setProperty("start.script", args[0]);
        org.junit.runner.Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void run() throws Exception {
            if (Boolean.getBoolean("start.logcat")) org.robolectric.shadows.ShadowLog.stream = System.out;
            Servers.start();
            try (NodeServer node = new NodeServer(8)) {
                System.out.println("node listening on 127.0.0.1:" + node.port());
                AndroidHost host = new AndroidHost(System.out);
                MainActivity main = host.launch(MainActivity.class);
                List<String> registered = new ArrayList<>();
                for (String channel : CHANNELS) {
                    if (main.getFlutterView().hasChannel(channel)) registered.add(channel);
                }
                System.out.println("channels registered: " + String.join(", ", registered));
                DartSide dart = new DartSide(main.getFlutterView(), System.out);
                for (String line : Files.readAllLines(Paths.get(System.getProperty("start.script")))) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) continue;
                    line = line.replace("NODE_PORT", String.valueOf(node.port()));
                    System.out.println("> " + line);
                    play(line, host, dart, node);
                }
                host.run(200);
            }
        }
    }

    static void play(String line, AndroidHost host, DartSide dart, NodeServer node) throws Exception {
        String[] words = line.split("\\s+", 4);
        String rest = line.substring(words[0].length()).trim();
        switch (words[0]) {
            case "call":
                dart.call(words[1], words[2], words.length > 3 ? value(words[3]) : null);
                break;
            case "listen":
            case "cancel":
                dart.call(words[1], words[0], words.length > 2 ? value(rest.substring(words[1].length()).trim()) : null);
                break;
            case "answer":
                dart.answer(words[1], value(rest.substring(words[1].length()).trim()));
                break;
            case "install":
                boolean youni = words[1].equals(YouniPayService.COMPONENT.getPackageName());
                host.install(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 1,
                        youni ? YouniPayService.COMPONENT : null, youni ? new YouniPayService() : null);
                break;
            case "tap":
                host.tap(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
                break;
            case "type":
                View field = host.find(words[1]);
                System.out.println("type " + words[1] + (field instanceof EditText ? "" : ": not on screen"));
                if (field instanceof EditText) ((EditText) field).setText(rest.substring(words[1].length()).trim());
                break;
            case "back":
                Activity top = host.top();
                if (top != null) {
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                break;
            case "open":
                Intent intent = new Intent(host.app, Class.forName(words[1]));
                if (words.length > 2) intent.putExtra(words[2].split("=", 2)[0], words[2].split("=", 2)[1]);
                host.launch(Class.forName(words[1]).asSubclass(Activity.class), intent);
                break;
            case "node":
                node.account(words[1], words[2]);
                break;
            case "packet":
                TunDevice tun = ShadowVpnServiceBuilder.lastTun;
                int before = node.packets.size();
                tun.handIn(new BigInteger(words[1], 16).toByteArray());
                host.runUntil(() -> node.packets.size() > before, 3000);
                System.out.println("node got " + (node.packets.size() - before) + " type-0 frame(s)");
                System.out.println("tun gives out " + tun.takeOut(3000).length + " bytes");
                break;
            case "smcpay":
                SMCPaymentClient.performPay(host.top(), new AbstractPaymentCallback() {
                    @Override
                    protected void onPaymentFinished(String resp) {
                        System.out.println("smc onFinished: " + resp + " (success " + isSuccess() + ", failed "
                                + isFailed() + ")");
                    }
                }, new JSONObject(rest), null);
                break;
            case "recharge":
                JSONObject order = new JSONObject(rest);
                RechargeData data = new PaopaoRechareData.Builder(order.getString("goodName"), order.getDouble("money"),
                        order.getString("userName")).build();
                data.setPayTypes(order.getString("payTypes"));
                Handler caller = new Handler(Looper.getMainLooper(), message -> {
                    Result result = (Result) message.obj;
                    System.out.println("recharge result: " + result.getCode() + " " + result.getMsg());
                    return true;
                });
                new SWRechargeHelper().pay(data, caller, 1, host.top(), payMode -> {
                    System.out.println("recharge asks mode " + payMode);
                    OrderResult answer = new OrderResult();
                    answer.setBody(order.optString("body"));
                    answer.setDisburseNo(order.optString("orderNo"));
                    return answer;
                });
                break;
            case "gateway":
                RechargeGateway gateway = Servers.start().gateway;
                (words[1].equals("bussitem") ? gateway.bussItemKeys : gateway.orderStates).put(words[2], words[3]);
                break;
            case "run":
                host.run(Long.parseLong(words[1]));
                break;
            default:
                System.out.println("unknown line: " + line);
        }
        host.run(100);
    }

    /** A JSON value as Dart's codec hands it over: maps, lists, strings, numbers, booleans. */
    static Object value(String json) throws Exception {
        return plain(new JSONTokener(json).nextValue());
    }

    private static Object plain(Object value) throws Exception {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(((JSONObject) value).get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) list.add(plain(((JSONArray) value).get(i)));
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
