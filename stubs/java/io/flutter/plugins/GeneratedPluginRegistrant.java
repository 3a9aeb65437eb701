/*
 * Stand-in for the class that Flutter's tool generates from the Dart side's pubspec. The Dart side
 * is not in this repo and names no plugin, so there is nothing to register here.
 */
package io.flutter.plugins;

import io.flutter.plugin.common.PluginRegistry;

public final class GeneratedPluginRegistrant {
    public static void registerWith(PluginRegistry registry) {
    }
}
