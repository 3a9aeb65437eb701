/*
 * Stand-in for the Flutter engine (not in this repo, served by no registry): instead of drawing,
 * it carries messages between the app's channels and whatever plays the Dart side.
 */
package io.flutter.view;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FlutterView implements BinaryMessenger {

    /** What plays the Dart side: it gets every message that the app sends to Dart. */
    public interface Dart {
        void receive(String channel, Object message, MethodChannel.Result reply);
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();
    private volatile Dart dart;

    public void setDart(Dart dart) {
        this.dart = dart;
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, Object message, MethodChannel.Result reply) {
        Dart receiver = dart;
        if (receiver != null) {
            receiver.receive(channel, message, reply);
        } else if (reply != null) {
            reply.notImplemented();
        }
    }

    /** A call from Dart: it reaches the handler registered for channel, and its answer goes to reply. */
    public void dispatch(String channel, MethodCall call, MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMethodCall(call, reply);
        }
    }

    public boolean hasChannel(String channel) {
        return handlers.containsKey(channel);
    }
}
