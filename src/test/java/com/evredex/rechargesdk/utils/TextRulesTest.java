/*
 * Checks two text rules in utils: PullParser logs the accessToken element but not the token's
 * value, and CommonUtils.string2JSON turns delimited key=value text into a JSONObject.
 */
package com.evredex.rechargesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class TextRulesTest {

    @Test
    public void loginStatusKeepsTheTokenOutOfTheLog() throws Exception {
        String xml = "<response><result code=\"0\" msg=\"ok\"/><accessToken>bearer-x-4711</accessToken></response>";
        new PullParser().parseToBBToken(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        // ShadowLog collects the log output, so one assertion finds the element name and the other
        // finds no trace of the token.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("accessToken")));
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("bearer-x-4711")));
    }

    @Test
    public void keyValueTextBecomesJson() {
        // Each part is split at its first equals sign only, which is why key2 keeps a=b as its
        // value.
        JSONObject json = CommonUtils.string2JSON("#key1=val1#key2=a=b", "#");
        assertEquals("val1", json.optString("key1"));
        assertEquals("a=b", json.optString("key2"));
    }
}
