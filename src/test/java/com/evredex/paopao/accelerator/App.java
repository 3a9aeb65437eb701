package com.evredex.paopao.accelerator;

import com.evredex.stubs.AndroidHost;
import com.evredex.stubs.DartSide;

/**
 * MainActivity launched as the start does it, with the Dart side played by the tests.
 */
public final class App {
    /**
     * Field initializers run in order: host must exist before main, and main before dart.
     */
    public final AndroidHost host = new AndroidHost(System.out);
    public final MainActivity main = host.launch(MainActivity.class);
    /**
     * DartSide needs the Flutter view of the launched activity, so it must come after main.
     */
    public final DartSide dart = new DartSide(main.getFlutterView(), System.out);

    /** Runs the app until a printed line of the Dart side contains text; gives that line or null. */
    public String await(String text, long timeoutMillis) {
        // runUntil only says whether the text showed up, so the line is looked up again and is
        // null after a timeout.
        host.runUntil(() -> dart.find(text) != null, timeoutMillis);
        return dart.find(text);
    }
}
