/*
 * pay drives one whole payment. It launches a caller activity and hands SWRechargeHelper.pay the
 * recharge data, a main-looper handler and an order function. It then waits for a new popup line
 * in the host log, taps a view by its id name and waits for a new Result code. The order function
 * records each pay mode it is asked for in ordered and answers with the test's body and a new
 * order number, so the JSON constants decide what each channel receives. results and ordered keep
 * growing across pay calls within one test, so pay reads by the index it saw before.
 */
package com.evredex.rechargesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.evredex.rechargesdk.entity.OrderResult;
import com.evredex.rechargesdk.entity.RechargeData;
import com.evredex.rechargesdk.entity.Result;
import com.evredex.stubs.AndroidHost;
import com.evredex.stubs.Billing;
import com.evredex.stubs.Servers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SWRechargeHelper.pay through each pay mode, each with its own channel and its way back.
 */
@RunWith(RobolectricTestRunner.class)
public class PayModesTest {
    /**
     * Order bodies returned by the order function, one per kind of channel; the balance mode uses
     * an empty object instead.
     */
    private static final String ALIPAY = "{\"app_id\":\"2021000000000001\",\"sign\":\"c2lnbmVk\"}";
    private static final String WECHAT = "{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pp1\","
            + "\"package\":\"Sign=WXPay\",\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"sign\":\"s1\"}";
    private static final String SWIFTPASS = "{\"token_id\":\"t1\",\"appid\":\"wx1\"}";
    private static final String QQ = "{\"appId\":\"1000002\",\"tokenId\":\"t1\",\"pubAcc\":\"\",\"nonce\":\"n1\","
            + "\"bargainorId\":\"b1\",\"sig\":\"s1\",\"sigType\":\"HMAC-SHA1\"}";

    private Servers servers;
    private AndroidHost host;
    private final List<String> ordered = new CopyOnWriteArrayList<>();
    private final List<Integer> results = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        servers = Servers.start();
        host = new AndroidHost(System.out);
    }

    @After
    public void stop() {
        // Undoes what the tests set: test payment off again and no 1037 mapping left for 10011 in
        // the next test.
        Billing.payForTest(false);
        servers.gateway.bussItemKeys.clear();
    }

    /** Pays 6 with the given modes offered, tapping tap; gives the code that the caller gets. */
    private int pay(String payTypes, String body, String tap) {
        int before = results.size();
        // Popups are counted before launching, so the wait below ends only on a popup caused by
        // this call even when earlier calls left lines in the shared log.
        long popups = host.log.stream().filter(line -> line.startsWith("popup:")).count();
        Activity caller = host.launch(Activity.class);
        RechargeData data = new RechargeData();
        data.setGoodName("Gold");
        data.setMoney(6);
        data.setPartner(0);
        data.setMd5Key("YOUR_MD5_KEY");
        data.setUserName("player");
        data.setPayTypes(payTypes);
        // The handler keeps only the Result code, which is how pay returns an int such as 0 or
        // 4097.
        Handler handler = new Handler(Looper.getMainLooper(), message -> results.add(((Result) message.obj).getCode()));
        new SWRechargeHelper().pay(data, handler, 7, caller, payMode -> {
            ordered.add(payMode);
            OrderResult order = new OrderResult();
            order.setBody(body);
            // nanoTime keeps order numbers distinct between calls within one test.
            order.setDisburseNo("D" + System.nanoTime());
            return order;
        });
        // Both waits are bounded at ten seconds and fail the test through assertTrue instead of
        // hanging.
        assertTrue(host.runUntil(() -> host.log.stream().filter(line -> line.startsWith("popup:")).count() > popups, 10000));
        host.tap(tap);
        assertTrue(host.runUntil(() -> results.size() > before, 10000));
        // Reads the first result this call added, at index before, not the latest one.
        return results.get(before);
    }

    @Test
    public void huabeiPaysThroughItsOwnButton() {
        host.install("com.eg.android.AlipayGphone", 100, null, null);
        Billing.payForTest(true);
        // Offering two modes and tapping the credit layout makes the helper order mode 10036 only,
        // as ordered shows.
        assertEquals(0, pay("10026|10036", ALIPAY, "ll_alipay_credit_layout"));
        assertEquals("[10036]", ordered.toString());
    }

    @Test
    public void wechatPaysAndAnswersThroughWXPayEntryActivity() {
        host.install("com.tencent.mm", 100, null, null);
        Billing.payForTest(true);
        assertEquals(0, pay("10011", WECHAT, "ll_pay_layout"));
        assertTrue(host.printed("screen opens: WXPayEntryActivity") != null);
        // run(500) lets late answers arrive, so once counts every result this first payment
        // produced.
        host.run(500);
        int once = results.size();
        // the finished recharge screen answers no later payment (screens left open by other tests answer both)
        assertEquals(0, pay("10011", WECHAT, "ll_pay_layout"));
        host.run(500);
        // With one result per payment, once is 1 and the list must then hold exactly 2; extra
        // answers from the first screen would push it higher.
        assertEquals(2 * once, results.size());
    }

    @Test
    public void swiftPassForKey1037AnswersUnpaid() {
        host.install("com.tencent.mm", 100, null, null);
        // Mapping 10011 to business key 1037 makes the helper order with 1037. Without payForTest
        // the payment is expected to come back as 4097.
        servers.gateway.bussItemKeys.put("10011", "1037");
        assertEquals(4097, pay("10011", SWIFTPASS, "ll_pay_layout"));
        assertEquals("[1037]", ordered.toString());
        assertTrue(host.printed("screen opens: WXPayEntryActivity") != null);
    }

    @Test
    public void qqWalletAnswersUnpaidThroughCallbackActivity() {
        // No payForTest here, so the QQ payment returns 4097 after CallbackActivity has opened.
        host.install("com.tencent.mobileqq", 100, null, null);
        assertEquals(4097, pay("10013", QQ, "ll_pay_layout"));
        assertTrue(host.printed("screen opens: CallbackActivity") != null);
    }

    @Test
    public void balancePaysWithoutAChannel() {
        // No app is installed for 10018, and the code is still 0 because this mode opens no
        // channel.
        assertEquals(0, pay("10018", "{}", "ll_pay_layout"));
        assertEquals("[10018]", ordered.toString());
    }
}
