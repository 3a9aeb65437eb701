/*
 * Runs the recharge SDK's payment flow for Dart. beginPay stores the product, amount and user
 * name, builds RechargeData and starts the SDK pay call with mHandler and swListener. When
 * swListener is asked for an order for a pay mode, it calls Dart's createOrder and spins until
 * Dart's reply fills mOrderResult or retryTimes runs out. mHandler turns messages with what 1 and
 * 2 into an afterOrder call and toasts. mOrderResult and retryTimes are shared between the waiting
 * thread and the UI thread, where Dart's replies are handled.
 */
package veldefen;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evredex.rechargesdk.entity.OrderResult;
import com.evredex.rechargesdk.entity.RechargeData;
import com.evredex.rechargesdk.entity.Result;
import com.evredex.rechargesdk.interfaces.SWCallbackListener;
import com.evredex.rechargesdk.utils.CommonUtils;
import com.evredex.rechargesdk.utils.SWRechargeHelper;
import com.evredex.vpn.LogUtil;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * Bridges the "veldefen" channel to the recharge SDK. Order creation is delegated to Dart
 * through createOrder, and the SDK thread is blocked until an answer arrives.
 */
public class PaopaoPayPlugin implements MethodChannel.MethodCallHandler {
    /**
     * Reset for each order request. Each 3 s without Dart's answer costs one; a failed answer sets
     * it to 0, which ends the wait.
     */
    volatile int retryTimes = 3;
    private static final String METHOD_CHANNEL_NAME = "veldefen";

    // 选择支付方式
    static final String CHOOSE_PAY_METHOD = "beginPay";

    // 产生订单接口
    static final String CREATE_ORDER = "createOrder";

    // 完成订单接口
    static final String AFTER_ORDER = "afterOrder";

    private Activity mContext;
    private MethodChannel channel;

    /**
     * Set by each beginPay call and read by payFee; userName arrives Base64-encoded and payFee
     * replaces it with its decoded form.
     */
    private String productName;
    private String money;
    private String userName;

    /**
     * Set on the UI thread by Dart's answer and read by the SDK thread's wait loop, hence volatile.
     */
    private volatile OrderResult mOrderResult = null;

    // 监听产生订单
    private final SWCallbackListener swListener = paymode -> {
        LogUtil.i("java receive paymode = " + paymode);
        retryTimes = 3;
        // This invokeMethod overload clears mOrderResult before posting, so an order left over
        // from an earlier request cannot end this wait.
        invokeMethod(CREATE_ORDER, paymode, new MethodChannel.Result() {
            @Override
            public void success(Object answer) {
                Log.e("swpay 订单串--->", answer.toString());
                // Dart answers with "<base64 json>SWPAY<orderNo>". A missing separator throws,
                // which is caught: no order comes, so the wait ends.
                String[] orderInfo = answer.toString().split("SWPAY");
                try {
                    // The first part is Base64 JSON. Once decoded, it goes with the order number
                    // to buildOrderResult, whose assignment of mOrderResult releases the wait loop
                    // below.
                    String s = new String(Base64Util.decode(orderInfo[0]));
                    Log.e("swpay json串--->", s);
                    buildOrderResult(s, orderInfo[1]);
                } catch (Exception e) {
                    e.printStackTrace();

                    // Clearing both makes the loop return null on its next check instead of
                    // waiting out the remaining windows.
                    mOrderResult = null;
                    retryTimes = 0;
                }
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                Log.e("create order error --->", errorCode + "--" + errorMessage + "--");
                // An error reply ends the wait at once, and the loop returns null.
                retryTimes = 0;
            }

            @Override
            public void notImplemented() {
                retryTimes = 0;
            }
        });

        long oldTime = System.currentTimeMillis();
        long newTime;
        // Busy-waits on mOrderResult. Each 3000 ms without an answer costs one retry, so the wait
        // gives up after about 9 s in total, or at once when Dart's answer failed.
        while (mOrderResult == null) {
            // 重试创建订单3次
            if (retryTimes <= 0) {
                // Null goes back as the listener's result, meaning no order was built.
                return null;
            }
            newTime = System.currentTimeMillis();

            // Worked case: retryTimes goes from 3 to 2 after more than 3000 ms, to 1 after 6000
            // and to 0 after 9000, and the next pass returns null.
            if (System.currentTimeMillis() - oldTime > 3000) {
                retryTimes--;
                Log.e("swpay--->", "3秒后。。。");
                // Resetting to the time read just before the check starts the next 3-second
                // window.
                oldTime = newTime;
            }
        }
        return mOrderResult;
    };

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the plugin.
     * Messages with what 1 carry a payment Result, and messages with what 2 carry an OrderResult.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Result result = (Result) msg.obj;
            switch (msg.what) {
                // 支付回传
                case 1:
                    // Dart's afterOrder receives the payment code as an Integer, and the SDK's
                    // message is shown as a toast.
                    invokeMethod(AFTER_ORDER, Integer.valueOf(result.getCode()));
                    Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                // 创建订单回传
                case 2:
                    OrderResult orderResult = (OrderResult) msg.obj;
                    // Code 0 shows nothing, -100 shows a network-failure toast, and any other code
                    // toasts and logs the SDK's message.
                    int errorCode = Integer.parseInt(orderResult.getCode());
                    switch (errorCode) {
                        case 0:
                            break;
                        case -100:
                            CommonUtils.log(Log.INFO, "网络问题");
                            Toast.makeText(mContext, "连接失败!网络问题", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(mContext, "连接失败!" + orderResult.getMsg(), Toast.LENGTH_SHORT).show();
                            Log.e("error", "errorCode=" + errorCode + "; message=" + orderResult.getMsg());
                            break;
                    }
            }
        }
    };

    public PaopaoPayPlugin(Activity activity, MethodChannel channel) {
        mContext = activity;
        this.channel = channel;
    }

    /**
     * Same wiring as the accelerator plugin, but with no activity-result listener.
     */
    public static PaopaoPayPlugin registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), METHOD_CHANNEL_NAME);
        PaopaoPayPlugin instance = new PaopaoPayPlugin(registrar.activity(), channel);
        channel.setMethodCallHandler(instance);
        return instance;
    }

    public void invokeMethod(String method, Object arguments, MethodChannel.Result result) {
        // Clearing here, on the caller's thread and before the post, means swListener's loop can
        // only be ended by the answer to this call.
        mOrderResult = null;
        mContext.runOnUiThread(() -> channel.invokeMethod(method, arguments, result));
    }

    public void invokeMethod(String method, Object arguments) {
        mContext.runOnUiThread(() -> channel.invokeMethod(method, arguments));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Only beginPay is handled. Dart gets success right after payFee starts the SDK pay call,
        // not when the payment finishes.
        switch (call.method) {
            // 开始支付
            case CHOOSE_PAY_METHOD: {
                productName = call.argument("productName");
                money = call.argument("money");
                userName = call.argument("userName");
                Log.e("swpay--->", productName + ":" + money);
                payFee();
                result.success(null);
                break;
            }
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * 简单加密
     *
     * @param str 待加密的字符串
     * @return 加密后的字符串
     */
    String encryptString(String str) {
        LogUtil.i("decryptString original = " + str);

        // Null or empty input returns "" without touching the key.
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        // Character i is XORed with key entry i mod 8, so the ninth character reuses the first
        // entry.
        int[] passwordEx = new int[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
        int c = 0;

        String result = "";
        for (int i = 0; i < str.length(); i++) {
            int a = str.charAt(i) ^ passwordEx[c];
            // Each XORed value becomes two uppercase hex digits; a value above 0xFF produces more
            // than two.
            result += String.format("%02X", a);

            c++;
            c %= 8;
        }

        LogUtil.i("encryptString result = " + result);
        return result;
    }

    /**
     * 简单解密
     *
     * @param str 待解密的字符串
     * @return 解密后的字符串
     */
    String decryptString(String str) {
        LogUtil.i("decryptString original = " + str);

        if (TextUtils.isEmpty(str)) {
            return "";
        }

        final int tmpLen = str.length();
        int loop;

        // Byte.SIZE / 8 is 1, so this gives one byte per hex pair plus one spare. An odd-length
        // input's last digit is never read.
        byte[] data = new byte[tmpLen / 2 * (Byte.SIZE / 8) + 1];

        byte[] tmpData = str.getBytes();

        // Each pair of input characters fills one byte.
        for (loop = 0; loop < tmpLen / 2; loop++) {
            data[loop] = (byte) convByte((byte) (tmpData[2 * loop] << 4));
            data[loop] += convByte(tmpData[2 * loop + 1]);
        }

        // The first tmpLen / 2 bytes are XORed with the cycling key; the spare byte is left
        // untouched.
        cryptData(data, tmpLen / 2);

        String result = data.toString();
        LogUtil.i("decryptString result = " + result);
        return result;
    }

    /**
     * Maps a hex digit character to its value: 'a'-'f' and 'A'-'F' give 10-15 and '0'-'9' give
     * 0-9. For example, 'c' (99) gives 99 - 97 + 10 = 12. Lowercase is tested first because 'a' is
     * greater than 'A'.
     */
    byte convByte(byte data) {
        if (data >= 'a') {
            return (byte) (data - 'a' + 10);
        }

        if (data >= 'A') {
            return (byte) (data - 'A' + 10);
        }

        return (byte) (data - '0');
    }

    /**
     * XORs data[0..len) in place with the key index wrapping every 8 bytes; applying it twice
     * restores the input. len must not exceed data.length.
     */
    void cryptData(byte[] data, int len) {
        int[] k = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
        int i;
        int c = 0;
        for (i = 0; i < len; i++) {
            data[i] ^= k[c++];

            c %= 8;
        }
    }

    /**
     * @param jsonStr 订单jsonStr
     * @param orderNo 订单号
     */
    void buildOrderResult(String jsonStr, String orderNo) {
        // The decoded JSON must be an object with a "sign" member, or the cast or getAsString
        // throws and swListener's catch ends the wait.
        JsonParser jsonParser = new JsonParser();
        JsonObject object = (JsonObject) jsonParser.parse(jsonStr);
        String sign = object.get("sign").getAsString();

        // The full JSON becomes the order body and Dart's order number becomes the disburse
        // number; assigning mOrderResult is what ends swListener's wait loop.
        mOrderResult = new OrderResult();
        mOrderResult.setBody(jsonStr);
        mOrderResult.setDisburseNo(orderNo);
    }

    private void payFee() {
        try {
            // If decoding throws, the exception is swallowed and the raw userName is kept.
            userName = new String(Base64Util.decode(userName));
        } catch (Exception e) {
        }
        // money + "" turns a null money into "null", which Double.valueOf rejects with
        // NumberFormatException.
        RechargeData rechargeData = new PaopaoRechareData.Builder(productName, Double.valueOf(money + ""), userName).build();
        SWRechargeHelper helper = new SWRechargeHelper();
        // mHandler with what-code 1 and swListener are the two paths by which this class hears
        // back from the pay call.
        helper.pay(rechargeData, mHandler, 1, mContext, swListener);
    }

}
