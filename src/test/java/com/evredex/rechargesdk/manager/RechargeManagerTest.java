/*
 * Checks RechargeManager's signed pay-way query and its log switch against the gateway that
 * Servers starts. Each test begins with the partner number and key that the gateway accepts. stop
 * opens the gateway's log switch again and has the manager read it once more. The manager is
 * reached through getInstance in every test, so a switch closed in one test would otherwise carry
 * into the next.
 */
package com.evredex.rechargesdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evredex.rechargesdk.entity.LogRequest;
import com.evredex.rechargesdk.entity.LogType;
import com.evredex.rechargesdk.entity.PaywayResult;
import com.evredex.rechargesdk.entity.RechargeData;
import com.evredex.rechargesdk.utils.Constants;
import com.evredex.stubs.Servers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RechargeManagerTest {
    private Servers servers;

    @Before
    public void start() throws Exception {
        servers = Servers.start();
        Constants.PARTNER_CP = 0;
        Constants.MD5_CP = "YOUR_MD5_KEY";
    }

    @After
    public void stop() {
        servers.gateway.logOpen = true;
        RechargeManager.getInstance().checkLogOpenStatus();
    }

    @Test
    public void gatewayRefusesAWrongSign() {
        RechargeData data = new RechargeData();
        data.setUserName("player");
        data.setMoney(6);
        // Two pay types joined by a bar give the two pay ways asserted below.
        data.setPayTypes("10026|10011");
        RechargeManager.getInstance().setRechargeData(data);
        PaywayResult accepted = RechargeManager.getInstance().queryPayWays();
        assertEquals("0", accepted.getCode());
        assertEquals(2, accepted.getPayways().size());
        // an empty name built at runtime, as decoding Dart's empty userName gives, is left out of the sign
        data.setUserName(new String(new byte[0]));
        assertEquals("0", RechargeManager.getInstance().queryPayWays().getCode());

        Constants.MD5_CP = "not the partner's key";
        // Only the key changed since the accepted query, so the code goes from 0 to 1 and the
        // message is the gateway's sign error text.
        PaywayResult refused = RechargeManager.getInstance().queryPayWays();
        assertEquals("1", refused.getCode());
        assertEquals("签名错误", refused.getMsg());
    }

    private static LogRequest log(LogType type) {
        LogRequest request = new LogRequest();
        // The log type sent is the enum position plus one, so the first constant gives "1". The
        // content is the constant's name, which the last assertion reads back from the gateway.
        request.setLogType(String.valueOf(type.ordinal() + 1));
        request.setContent(type.name());
        return request;
    }

    @Test
    public void closedLogSwitchHoldsBackCommonLogsOnly() {
        servers.gateway.logOpen = false;
        // The manager reads the closed switch first. uploadLog then returns false for a COMMON log
        // and still sends a PAY log, returning true.
        assertFalse(RechargeManager.getInstance().checkLogOpenStatus());
        int before = servers.gateway.logs.size();
        assertFalse(RechargeManager.getInstance().uploadLog(log(LogType.COMMON)));
        assertTrue(RechargeManager.getInstance().uploadLog(log(LogType.PAY)));
        // Exactly one log reaches the gateway, the PAY one, at the index where the list ended
        // before.
        assertEquals(before + 1, servers.gateway.logs.size());
        assertEquals("PAY", servers.gateway.logs.get(before).get("content"));
    }
}
