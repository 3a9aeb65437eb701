/*
 * Drives MainActivity's channel handler through App and asserts the text the Dart side gets back,
 * both for the decode call and for channels it does not know.
 */
package com.evredex.paopao.accelerator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void decodeAnswersTheDecodedString() {
        App app = new App();
        assertEquals("success Hello", app.dart.call("paopao_decode_plugin", "decode",
                Collections.singletonMap("param", "48656C6C6F")));
        // Without a param entry the decode call still reports success, with nothing after the
        // space.
        assertEquals("success ", app.dart.call("paopao_decode_plugin", "decode", Collections.emptyMap()));
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        App app = new App();
        // Two different unknown channel names are checked, and each is expected to answer not
        // implemented whatever the method.
        assertEquals("not implemented", app.dart.call("garnozo", "fly", null));
        assertEquals("not implemented", app.dart.call("veldefen", "fly", null));
    }
}
