/*
 * Checks which channel class PayChannelFactory.createChannel returns for an item key combined with
 * the key of that item's single business item. channel builds such an item and reduces the result
 * to its class, giving null when the factory returns none.
 */
package com.evredex.rechargesdk.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evredex.rechargesdk.entity.BussItemInfo;
import com.evredex.rechargesdk.entity.ItemInfo;
import com.evredex.rechargesdk.payment.channel.AliPayChannel;
import com.evredex.rechargesdk.payment.channel.QQPayChannel;
import com.evredex.rechargesdk.payment.channel.WeChatPayChannel;
import com.evredex.rechargesdk.payment.channel.WeChatSwiftPayChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PayChannelFactoryTest {

    private static Class<?> channel(String key, String bussKey) {
        ItemInfo item = new ItemInfo();
        item.setKey(key);
        BussItemInfo buss = new BussItemInfo();
        buss.setKey(bussKey);
        item.setBussItemList(Collections.singletonList(buss));
        // The result is typed as Object because only its class is compared.
        Object launcher = PayChannelFactory.createChannel(item);
        return launcher == null ? null : launcher.getClass();
    }

    @Test
    public void eachPayKeyPicksItsChannel() {
        assertEquals(AliPayChannel.class, channel("10026", "10026"));
        assertEquals(AliPayChannel.class, channel("10036", "10036"));
        assertEquals(WeChatPayChannel.class, channel("10011", "10011"));
        // The same 10011 key gives a different channel when the business key is 1037, so the
        // choice depends on both keys.
        assertEquals(WeChatSwiftPayChannel.class, channel("10011", "1037"));
        assertEquals(QQPayChannel.class, channel("10013", "10013"));
        // 10018 gets no channel; balancePaysWithoutAChannel in PayModesTest pays that mode without
        // one.
        assertNull(channel("10018", "10018"));
    }
}
