/*
 * Stand-in for the Flutter engine (not in this repo, served by no registry): the messenger between
 * the app's channels and the Dart side. Messages travel as Java objects instead of encoded bytes.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /** Routes the calls that Dart makes on channel to handler; null removes it. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends message (a MethodCall, or an event of an event channel) to Dart; reply, if not null, gets Dart's answer. */
    void send(String channel, Object message, MethodChannel.Result reply);
}
