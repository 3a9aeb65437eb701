/*
 * Stand-in for the app's Dart side (not in this repo): it sends method calls and listens on event
 * channels as Dart would, answers the app's calls to Dart as it is told, and prints every call,
 * reply and event that crosses a channel.
 */
package com.evredex.stubs;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.PrintStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DartSide implements FlutterView.Dart {
    private final FlutterView view;
    private final PrintStream out;
    private final Map<String, Object> answers = new ConcurrentHashMap<>();
    /** Every line printed, in order. */
    public final List<String> log = new CopyOnWriteArrayList<>();

    public DartSide(FlutterView view, PrintStream out) {
        this.view = view;
        this.out = out;
        view.setDart(this);
    }

    /** How Dart answers the app's calls of method. */
    public void answer(String method, Object value) {
        answers.put(method, value);
    }

    /** A call from Dart to the app; gives the app's reply as printed, e.g. "success Hello". */
    public String call(String channel, String method, Object arguments) {
        print("dart -> " + channel + "." + method + " " + text(arguments));
        final String[] reply = {"no reply yet"};
        view.dispatch(channel, new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = "success " + text(result);
                print("app reply " + channel + "." + method + ": " + reply[0]);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply[0] = "error " + errorCode + " " + errorMessage;
                print("app reply " + channel + "." + method + ": " + reply[0]);
            }

            @Override
            public void notImplemented() {
                reply[0] = "not implemented";
                print("app reply " + channel + "." + method + ": " + reply[0]);
            }
        });
        // Only a reply given before dispatch returns comes back here. A later one is printed but
        // not returned, unlike Dart, where invokeMethod's Future waits for it.
        return reply[0];
    }

    @Override
    public void receive(String channel, Object message, MethodChannel.Result reply) {
        if (!(message instanceof MethodCall)) {
            print("event " + channel + ": " + text(message));
            return;
        }
        MethodCall call = (MethodCall) message;
        print("app -> " + channel + "." + call.method + " " + text(call.arguments));
        if (reply == null) {
            return;
        }
        if (answers.containsKey(call.method)) {
            print("dart reply " + call.method + ": " + text(answers.get(call.method)));
            reply.success(answers.get(call.method));
        } else {
            print("dart reply " + call.method + ": not implemented");
            reply.notImplemented();
        }
    }

    /** The first printed line that contains text, or null. */
    public String find(String text) {
        for (String line : log) {
            if (line.contains(text)) return line;
        }
        return null;
    }

    private void print(String line) {
        log.add(line);
        out.println(line);
    }

    static String text(Object value) {
        if (value instanceof Map) return new JSONObject((Map<?, ?>) value).toString();
        if (value instanceof List) return new JSONArray((List<?>) value).toString();
        return String.valueOf(value);
    }
}
