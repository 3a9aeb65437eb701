/*
 * Chooses a PayLauncher implementation from the key of a payment item. createChannel compares the
 * key with Constants payment modes: standard Alipay, Alipay credit through the byte constructor,
 * WeChat and QQ. For WeChat, the key of the first sub-item chooses between the swift and plain
 * launchers. An unmatched key is only logged and null is returned, so callers must check the
 * result before calling launch.
 */
package com.evredex.rechargesdk.payment;

import com.evredex.rechargesdk.entity.ItemInfo;
import com.evredex.rechargesdk.callback.PayLauncher;
import com.evredex.rechargesdk.payment.channel.AliPayChannel;
import com.evredex.rechargesdk.payment.channel.QQPayChannel;
import com.evredex.rechargesdk.payment.channel.WeChatPayChannel;
import com.evredex.rechargesdk.payment.channel.WeChatSwiftPayChannel;
import com.evredex.rechargesdk.utils.Constants;
import com.evredex.rechargesdk.utils.SWLog;

public final class PayChannelFactory {

    /**
     * Builds a new launcher on every call; nothing is cached between calls.
     */
    public static PayLauncher createChannel(ItemInfo payChannelItem) {
        PayLauncher payChannel = null;

        SWLog.info("payType：" + payChannelItem.getKey());

        if (Constants.PAYMODE_ALIPAY.equals(payChannelItem.getKey())) {//ali
            //alipay
            SWLog.info("Ali original pay");
            payChannel = new AliPayChannel();
        } else if (Constants.PAYMODE_ALIPAY_CREDIT.equals(payChannelItem.getKey())) {
            //credit pay
            SWLog.info("Ali credit pay");
            // The byte value is ignored; calling this constructor is what turns on credit mode.
            payChannel = new AliPayChannel((byte) 0);
        } else if (Constants.PAYMODE_WXPAY.equals(payChannelItem.getKey())) {
            // Only the first sub-item decides: a key equal to PAYMODE_SUBCHANNEL_WXPAY_PUFA
            // selects WeChatSwiftPayChannel, and any other key selects WeChatPayChannel.
            if (payChannelItem.getBussItemList().get(0).getKey().equals(Constants.PAYMODE_SUBCHANNEL_WXPAY_PUFA)) {
                SWLog.info("payMode:pufa wechat pay");
                payChannel = new WeChatSwiftPayChannel();
            } else {
                SWLog.info("Wechat original pay");
                payChannel = new WeChatPayChannel();
            }

        } else if (Constants.PAYMODE_MQQPAY.equals(payChannelItem.getKey())) {
            //QQ
            SWLog.info("QQ original pay");
            payChannel = new QQPayChannel();
        } else {
            SWLog.info("not support the payType=" + payChannelItem.getKey());
        }

        return payChannel;
    }

}
