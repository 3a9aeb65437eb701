/*
 * Drives the payment flow as Dart would. beginPay calls the app's veldefen channel and steps the
 * host until a popup or toast appears; taps then work the pay window, and results come back as
 * lines that app.await and app.dart.find read. start brings up Servers, whose gateway logs one
 * test reads. It also sets Dart's answer to createOrder, which a test may replace before a tap.
 */
package veldefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.evredex.paopao.accelerator.App;
import com.evredex.rechargesdk.activity.BlankBarWebViewActivity;
import com.evredex.stubs.Servers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Has both app_id and sign set, the two fields PayTask's payV2 checks first.
     */
    static final String ALIPAY_ORDER = "{\"app_id\":\"2021000000000001\",\"biz_content\":\"{}\",\"charset\":\"utf-8\","
            + "\"method\":\"alipay.trade.app.pay\",\"sign_type\":\"RSA2\",\"version\":\"1.0\",\"sign\":\"c2lnbmVk\"}";
    private Servers servers;
    private App app;

    @Before
    public void start() throws Exception {
        servers = Servers.start();
        app = new App();
        // Dart's answer is the Base64 order followed directly by a pay number; the gateway check
        // later looks for the digits after the SWPAY prefix as payNo.
        app.dart.answer("createOrder", Base64.getEncoder().encodeToString(ALIPAY_ORDER.getBytes(StandardCharsets.UTF_8))
                + "SWPAY20261212001");
    }

    private void beginPay(String money) {
        Map<String, Object> args = new HashMap<>();
        args.put("productName", "Gold");
        args.put("money", money);
        args.put("userName", Base64.getEncoder().encodeToString("player".getBytes(StandardCharsets.UTF_8)));
        app.dart.call("veldefen", "beginPay", args);
        // Both a popup and a toast end the wait, so refused amounts return as soon as their toast
        // shows; the runUntil result itself is not checked.
        app.host.runUntil(() -> app.host.printed("popup:") != null || app.host.printed("toast:") != null, 10000);
    }

    @Test
    public void beginPayShowsThePayWindowWithTheGatewaysDefault() {
        beginPay("6");
        // Money "6" is shown as 6.0, between the product name and the pay method and button
        // labels.
        assertEquals("popup: [Gold] [6.0] [支付宝] [立即支付]", app.host.printed("popup:"));
    }

    @Test
    public void alipayAnswerUnpaidReachesDartAsAfterOrder() {
        app.host.install("com.eg.android.AlipayGphone", 100, null, null);
        beginPay("6");
        app.host.tap("ll_pay_layout");
        assertEquals("app -> veldefen.afterOrder 4097", app.await("afterOrder", 10000));
        assertNotNull(app.dart.find("app -> veldefen.createOrder 10026"));
        assertNotNull(app.host.printed("toast: 支付失败"));
        // The gateway must also receive a log with that payNo and logType 2; the wait covers an
        // upload that finishes after afterOrder.
        assertTrue(app.host.runUntil(() -> servers.gateway.logs.stream()
                .anyMatch(log -> "20261212001".equals(log.get("payNo")) && "2".equals(log.get("logType"))), 5000));
    }

    @Test
    public void aFailedOrderAnswerEndsTheWaitAndTheNextPaymentStillOrders() {
        app.host.install("com.eg.android.AlipayGphone", 100, null, null);
        // An answer that is not an order must give its toast and free the pay button, so the
        // second tap with a valid answer still reaches afterOrder.
        app.dart.answer("createOrder", "no order here");
        beginPay("6");
        app.host.tap("ll_pay_layout");
        assertTrue(app.host.runUntil(() -> app.host.printed("toast: 订单创建返回结果数据异常") != null, 2000));
        app.dart.answer("createOrder", Base64.getEncoder().encodeToString(ALIPAY_ORDER.getBytes(StandardCharsets.UTF_8))
                + "SWPAY20261212002");
        app.host.tap("ll_pay_layout");
        assertEquals("app -> veldefen.afterOrder 4097", app.await("afterOrder", 10000));
    }

    @Test
    public void wechatChosenButNotInstalledWarnsAndOrdersNothing() {
        beginPay("6");
        app.host.tap("rl_pay_type_select");
        app.host.run(100);
        // Picks the second pay type row; no app is installed for it, so the pay tap is refused
        // before createOrder is ever asked.
        app.host.tap("rl_paytype_item", 1);
        app.host.run(100);
        app.host.tap("ll_pay_layout");
        assertNotNull(app.host.printed("toast: 您尚未安装微信，请下载安装或使用其他付款方式"));
        app.host.run(500);
        assertNull(app.dart.find("createOrder"));
    }

    @Test
    public void closingTheWindowGivesCancel() {
        beginPay("6");
        app.host.tap("iv_close");
        assertEquals("app -> veldefen.afterOrder 4112", app.await("afterOrder", 5000));
    }

    @Test
    public void badMoneyIsRefusedBeforeAnyScreen() {
        // Zero and an amount with three decimals are each refused with a toast, so the count is
        // exactly 2 and no recharge screen opens.
        beginPay("0");
        beginPay("1.005");
        assertEquals(2, app.host.log.stream().filter(line -> line.equals("toast: money不合法")).count());
        assertNull(app.host.printed("RechargeActivity"));
    }

    @Test
    public void webViewScreenOpensTheGivenPageAndClosesOnABadOne() {
        BlankBarWebViewActivity page = app.host.launch(BlankBarWebViewActivity.class,
                new Intent(app.host.app, BlankBarWebViewActivity.class).putExtra("business_type", "http://pay.example/help"));
        WebView webView = page.findViewById(page.getResources().getIdentifier("webview", "id", page.getPackageName()));
        assertEquals("http://pay.example/help", shadowOf(webView).getLastLoadedUrl());
        // Without the business_type extra the screen finishes at once.
        assertTrue(app.host.launch(BlankBarWebViewActivity.class).isFinishing());
    }
}
