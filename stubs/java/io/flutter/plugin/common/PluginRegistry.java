/*
 * Stand-in for the Flutter engine (not in this repo, served by no registry): the v1 plugin registry.
 */
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Intent;

public interface PluginRegistry {

    Registrar registrarFor(String pluginKey);

    interface Registrar {
        Activity activity();

        BinaryMessenger messenger();

        Registrar addActivityResultListener(ActivityResultListener listener);
    }

    interface ActivityResultListener {
        /** True when the listener has handled the result, which then goes to no further listener. */
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
