/*
 * Hosts the SDK's payment sheet. onCreate shows a loading dialog and starts background threads,
 * and their results come back through uiHandler messages and EventBus events on the main thread. A
 * bottom PopupWindow holds one container, which swaps between PayView (the pay button and an
 * optional Huabei button) and PayTypeView (the mode list) with slide animations. Paying picks the
 * item through alipayCreditPayingFlag or selectedItem, disables the controls and starts a worker
 * thread. createOrder turns the game's order into a uiHandler message, and startPay hands the
 * payload to a PayLauncher that reports to payCallback. Closing reads the result code from
 * RechargeManager, maps it to a string resource and posts a Result to the static callbackHandler
 * before finishing.
 */
package com.evredex.rechargesdk.activity;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.evredex.rechargesdk.entity.BussItemInfo;
import com.evredex.rechargesdk.entity.ItemInfo;
import com.evredex.rechargesdk.entity.OrderResult;
import com.evredex.rechargesdk.entity.PaywayResult;
import com.evredex.rechargesdk.entity.RechargeData;
import com.evredex.rechargesdk.entity.Result;
import com.evredex.rechargesdk.interfaces.ActionCallback;
import com.evredex.rechargesdk.interfaces.SWCallbackListener;
import com.evredex.rechargesdk.manager.RechargeManager;
import com.evredex.rechargesdk.payment.PayChannelFactory;
import com.evredex.rechargesdk.callback.PayCallback;
import com.evredex.rechargesdk.callback.PayLauncher;
import com.evredex.rechargesdk.utils.CommonUtils;
import com.evredex.rechargesdk.utils.Constants;
import com.evredex.rechargesdk.utils.DeviceUtils;
import com.evredex.rechargesdk.utils.PackageUtils;
import com.evredex.rechargesdk.utils.ResourceUtils;
import com.evredex.rechargesdk.utils.SWLog;
import com.evredex.rechargesdk.utils.TimeFormatUtils;
import com.evredex.rechargesdk.widget.PayTypeView;
import com.evredex.rechargesdk.widget.PayView;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

import de.greenrobot.event.EventBus;

import java.util.List;

public class RechargeActivity extends FragmentActivity {

    /**
     * Static, so it is shared by all instances; onCreate resets it to 1, and buildLogContent
     * post-increments it so each uploaded log line carries a running number.
     */
    static int logSeq;
    /**
     * Rebuilt on each onCreate from a timestamp and Constants.userName, then put at the front of
     * every log line.
     */
    static String logPrefix;
    private Dialog loadingDialog;
    /**
     * Bundle key under which RechargeManager's RechargeData is saved and restored.
     */
    private String bundleKey = "rechargeData";

    private boolean alipayCreditPaying = true;
    /**
     * While true, order creation, channel choice and button state use the Huabei item instead of
     * selectedItem; startPay clears it after one use.
     */
    boolean alipayCreditPayingFlag = false;

    /**
     * While enabled is false, onKeyDown swallows every key because a payment is in flight; closed
     * is set once closeWithResult runs.
     */
    boolean enabled = true, closed;
    Handler handler = new Handler();
    long delay = 10;
    Runnable delayedRunnable = new CountdownRunnable(this);
    ActionCallback stateListener;

    /**
     * Set from outside this class; createOrder calls it with the chosen mode's key and needs it to
     * be non-null by then.
     */
    public static SWCallbackListener callbackListener;
    /**
     * closeWithResult posts its Result here with what = callbackWhat; when this is null, the
     * result is only logged.
     */
    public static Handler callbackHandler;
    public static int callbackWhat;
    /**
     * The only child host inside popupWindow; showPayView and showPayTypeView replace its content.
     */
    LinearLayout container;

    PayView payView;
    PayTypeView payTypeView;

    /**
     * The last order returned by callbackListener in createOrder; it is null when the game
     * returned none.
     */
    OrderResult orderResult;

    PopupWindow popupWindow;

    /**
     * Set by findAlipayCreditItem and never cleared here. It decides whether PayView gets the
     * Huabei button and whether enabling resets that button.
     */
    boolean hasAlipayCredit;
    ItemInfo selectedItem;
    /**
     * alipayCreditItem is the Huabei item found by findAlipayCreditItem; selectedItem comes from
     * the user or from selectPayMode.
     */
    ItemInfo alipayCreditItem;

    /**
     * Target for the what=1 pay-way result from loadPayWay and the what=2, 3 and 4 order outcomes
     * from createOrder.
     */
    Handler uiHandler = new RechargeHandler(this);
    Animation.AnimationListener animationListener = new PayTypeAnimationListener(this);

    /**
     * One callback for every channel; the WeChat and QQ EventBus handlers below also feed it.
     */
    PayCallback payCallback = new RechargeResultListener(this);

    /**
     * Disabling posts delayedRunnable at once and installs a CountdownTimeoutListener. It then
     * shows a spinner and paying text only on the button of the current mode: the Huabei button
     * when alipayCreditPayingFlag is set, otherwise the main one. Enabling hides both spinners and
     * restores both labels, touching the Huabei button only when hasAlipayCredit. The type
     * selector and the close view follow the flag in both directions.
     */
    private void setControlsEnabled(boolean enabled) {

        if (!enabled) {
            long save = delay;
            stateListener = new CountdownTimeoutListener(this);
            delay = save;
            handler.postDelayed(delayedRunnable, 0);
        }

        this.enabled = enabled;
        payView.findViewById(getResourceId("rl_pay_type_select", "id")).setEnabled(enabled);
        payView.findViewById(getResourceId("iv_close", "id")).setEnabled(enabled);
        if (enabled) {

            if (hasAlipayCredit) {
                payView.findViewById(getResourceId("ll_alipay_credit_layout", "id")).setEnabled(true);
                payView.findViewById(getResourceId("alipay_credit_progressBar", "id")).setVisibility(View.GONE);
                TextView textView = payView.findViewById(getResourceId("tv_alipay_credit", "id"));
                textView.setText("花呗支付");
            }
            payView.findViewById(getResourceId("ll_pay_layout", "id")).setEnabled(true);
            payView.findViewById(getResourceId("pay_progressBar", "id")).setVisibility(View.GONE);
            TextView textView = payView.findViewById(getResourceId("tv_pay", "id"));
            textView.setText("立即支付");

        } else {

            if (alipayCreditPayingFlag) {
                payView.findViewById(getResourceId("ll_alipay_credit_layout", "id")).setEnabled(false);
                payView.findViewById(getResourceId("alipay_credit_progressBar", "id")).setVisibility(View.VISIBLE);
                TextView textView = payView.findViewById(getResourceId("tv_alipay_credit", "id"));
                textView.setText("支付中...");
            } else {
                payView.findViewById(getResourceId("ll_pay_layout", "id")).setEnabled(false);
                payView.findViewById(getResourceId("pay_progressBar", "id")).setVisibility(View.VISIBLE);
                TextView textView = payView.findViewById(getResourceId("tv_pay", "id"));
                textView.setText("支付中...");
            }
        }
    }

    // Remembers the Huabei (alipay credit) pay item, if the server offered one.
    static boolean findAlipayCreditItem(RechargeActivity activity) {
        // Every item is checked, so if several carry the Huabei key the last one wins. A null or
        // empty list changes nothing, and the return value also reflects any earlier find.
        List<ItemInfo> items = RechargeManager.getInstance().getPayItems();
        if (items != null && items.size() > 0) {
            for (ItemInfo item : items) {
                if (Constants.PAYMODE_ALIPAY_CREDIT.equals(item.getKey())) {
                    activity.alipayCreditItem = item;
                    activity.hasAlipayCredit = true;
                }
            }
        }
        return activity.hasAlipayCredit;
    }

    /**
     * Builds the container and a PopupWindow of the same height, taken from the
     * sw_paytype_total_height dimension, puts a new PayView inside, and shows the window at the
     * bottom of the decor view. An exception from showAtLocation is printed and swallowed, which
     * leaves the window unshown.
     */
    static void showPayWindow(RechargeActivity activity, boolean withAlipayCredit) {
        activity.container = new LinearLayout(activity);
        activity.container.setOrientation(LinearLayout.HORIZONTAL);
        activity.container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) activity.getResources()
                        .getDimension(ResourceUtils.getResourceId(activity, "sw_paytype_total_height", "dimen"))));
        activity.popupWindow = new PopupWindow(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) activity.getResources()
                        .getDimension(ResourceUtils.getResourceId(activity, "sw_paytype_total_height", "dimen")));
        activity.popupWindow.setContentView(activity.container);
        activity.payView = new PayView(activity, withAlipayCredit);
        activity.container.addView(activity.payView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ColorDrawable drawable = new ColorDrawable(0xB0000000);
        activity.popupWindow.setBackgroundDrawable(drawable);
        activity.popupWindow.setOutsideTouchable(false);
        activity.popupWindow.setAnimationStyle(ResourceUtils.getResourceId(activity, "mypopwindow_anim_style", "style"));
        // The dismiss listener is also reached by the dismiss that closeWithResult performs.
        activity.popupWindow.setOnDismissListener(new PopupDismissListener(activity));
        try {
            activity.popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Example right after onCreate: prefix "[T/U]", event "OnClickPay" and detail "payMode=k" give
     * "[T/U] [BRAND/MODEL/info] [1] [OnClickPay] payMode=k" and leave logSeq at 2. A null event
     * drops its bracket, and a null detail adds nothing.
     */
    static String buildLogContent(String event, String eventDetail) {
        String content = logPrefix + " [" + Build.BRAND + "/" + Build.MODEL + "/" + DeviceUtils.getDeviceInfo() + "]";
        content = content + " [" + logSeq++ + "]";
        content = content + (event != null ? " [" + event + "] " : "");
        content = content + (eventDetail == null ? "" : eventDetail);
        SWLog.debug("upload log content:" + content);
        return content;
    }

    /**
     * Static wrapper that re-enables the pay controls and resets both pay buttons.
     */
    static void restoreControls(RechargeActivity activity) {
        activity.setControlsEnabled(true);
    }

    // Asks the game for an order for the chosen pay mode and hands the outcome to the UI handler.
    static void createOrder(RechargeActivity activity) {
        ItemInfo item;
        if (activity.alipayCreditPayingFlag) {
            item = activity.alipayCreditItem;
        } else {
            item = activity.selectedItem;
        }
        // Uses the key of the first BussItemInfo, so the chosen item needs a non-empty
        // bussItemList. The result is also kept in orderResult for later reads.
        activity.orderResult = callbackListener.onPayModeBack(item.getBussItemList().get(0).getKey());
        OrderResult result = activity.orderResult;
        // Outcomes sent to uiHandler: a null order or a missing body gives what=3, a balance
        // payment gives what=4 with no object, and a non-empty body gives what=2 carrying the
        // OrderResult.
        if (result == null) {
            activity.logEvent("OrderCreate-FAILURE", "orderResult:null");
            activity.uiHandler.sendEmptyMessage(3);
            return;
        }
        // A disburse number marks a created order. Both threads start with it before the mode is
        // inspected, so they also run for balance payments.
        if (result.getDisburseNo() != null) {
            String disburseNo = activity.orderResult.getDisburseNo();
            new OrderCheckThread(activity, disburseNo).start();
            new PayLogUploadThread(activity, disburseNo).start();
            activity.logEvent("OrderCreate-SUCCESS",
                    "orderResult_disburseNo:" + activity.orderResult.getDisburseNo() + "; orderResult_body:"
                            + activity.orderResult.getBody());
            if (Constants.PAYMODE_BALANCE.equals(activity.selectedItem.getKey()) && !activity.alipayCreditPayingFlag) {
                activity.uiHandler.sendEmptyMessage(4);
                return;
            }
            OrderResult current = activity.orderResult;
            if (current != null && !TextUtils.isEmpty(current.getBody())) {
                Message message = Message.obtain();
                message.obj = activity.orderResult;
                message.what = 2;
                activity.uiHandler.sendMessage(message);
                return;
            }
            activity.uiHandler.sendEmptyMessage(3);
            return;
        }
        // No disburse number: the server's code and message are logged, and the UI is told the
        // order failed.
        activity.logEvent("OrderCreate-FAILURE",
                "errCode:" + activity.orderResult.getCode() + "  errMsg:" + activity.orderResult.getMsg());
        activity.uiHandler.sendEmptyMessage(3);
    }

    /**
     * Detects Alipay by looking up its installed version. An empty version logs the miss and shows
     * a toast, and callers must abort when this returns false.
     */
    private boolean checkAlipayInstalled() {
        String version = PackageUtils.getInstalledAppVersion(this, "com.eg.android.AlipayGphone");
        if (TextUtils.isEmpty(version)) {
            logEvent("Ali-APP-not-install", null);
            Toast.makeText(this, "您尚未安装支付宝，请下载安装或使用其他付款方式", Toast.LENGTH_LONG).show();
            return false;
        } else {
            logEvent("Ali-APP-installed", "version:" + version);
        }
        return true;
    }

    public final int getResourceId(String name, String type) {
        return ResourceUtils.getResourceId(this, name, type);
    }

    public final void loadPayWay() {

        // A null query result is replaced by a PaywayResult with code "-100", so the what=1
        // message always carries a non-null object.
        PaywayResult payWayResult = RechargeManager.getInstance().queryPayWays();
        if (payWayResult == null) {
            payWayResult = new PaywayResult();
            payWayResult.setCode("-100");
            payWayResult.setMsg("网络问题");
        }

        Message message = Message.obtain();
        message.what = 1;
        message.obj = payWayResult;
        uiHandler.sendMessage(message);

    }

    /**
     * Swaps the container from PayTypeView back to PayView. payTypeView and container are used
     * unchecked, so they must already exist. A non-null item becomes both the selection and the
     * PayView default; a null item keeps the current selection.
     */
    public final void showPayView(ItemInfo item) {
        if (payView == null) {
            payView = new PayView(this, hasAlipayCredit);
        }

        if (item != null) {
            this.selectPayMode(item);
            payView.updateDefaultPayMode(item);

            logEvent("OnClickSelectPay", "payMode=" + (selectedItem != null ? selectedItem.getBussItemList().get(0).getKey() : ""));
        }

        Animation slideOut = AnimationUtils.loadAnimation(this, ResourceUtils.getResourceId(this, "slide_out_right", "anim"));
        slideOut.setAnimationListener(animationListener);
        Animation slideIn = AnimationUtils.loadAnimation(this, ResourceUtils.getResourceId(this, "slide_in_left", "anim"));
        slideIn.setAnimationListener(animationListener);
        payTypeView.setAnimation(slideOut);
        payView.setAnimation(slideIn);
        container.removeAllViews();
        container.addView(payView);
    }

    /**
     * Chooses the channel from alipayCreditItem or selectedItem according to
     * alipayCreditPayingFlag, then clears the flag so the next payment defaults to selectedItem.
     * When PayChannelFactory returns no launcher, the controls are re-enabled and a toast is shown
     * instead.
     */
    public final void startPay(String payload) {
        PayLauncher payLauncher = null;
        if (alipayCreditPayingFlag) {
            payLauncher = PayChannelFactory.createChannel(alipayCreditItem);
            alipayCreditPayingFlag = false;
        } else {
            payLauncher = PayChannelFactory.createChannel(selectedItem);
        }
        if (payLauncher != null) {
            payLauncher.launch(this, payload, payCallback);
        } else {
            setControlsEnabled(true);
            Toast.makeText(this, "暂时不支持该种支付方式，请使用其他渠道支付", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Mirror of showPayView: it builds PayTypeView once around the current selection, then slides
     * it in while payView slides out. payView and container must already exist.
     */
    public final void showPayTypeView() {

        if (payTypeView == null) {
            payTypeView = new PayTypeView(this, selectedItem);
        }

        Animation slideIn = AnimationUtils.loadAnimation(this, ResourceUtils.getResourceId(this, "slide_in_right", "anim"));
        slideIn.setAnimationListener(animationListener);
        payTypeView.setAnimation(slideIn);
        Animation slideOut = AnimationUtils.loadAnimation(this, ResourceUtils.getResourceId(this, "slide_out_left", "anim"));
        slideOut.setAnimationListener(animationListener);
        payView.setAnimation(slideOut);
        container.removeAllViews();
        container.addView(payTypeView);

    }

    /**
     * Each call starts its own upload thread, so uploads from separate calls may finish in any
     * order.
     */
    public final void logEvent(String event, String eventDetail) {
        new CommonLogUploadThread(this, event, eventDetail).start();
    }

    /**
     * Resolution order: a non-null item wins. Otherwise the first pay item having any BussItemInfo
     * with a default pay mode is chosen, and if selectedItem is still null, the first pay item. A
     * null or empty list shows a toast, finishes the activity and returns false. A null item with
     * no default found keeps the earlier selection.
     */
    public final boolean selectPayMode(ItemInfo item) {
        if (item != null) {
            selectedItem = item;
        } else {//上次选择为空
            outer:
            for (ItemInfo payItemInfo : RechargeManager.getInstance().getPayItems()) {
                for (BussItemInfo bussItemInfo : payItemInfo.getBussItemList()) {
                    if (!TextUtils.isEmpty(bussItemInfo.getDefaultPayMode())) {
                        selectedItem = payItemInfo;
                        break outer;
                    }
                }
            }
        }


        if (selectedItem == null) {//没有默认选择 选择第一个支付方式

            List<ItemInfo> itemInfos = RechargeManager.getInstance().getPayItems();
            if (itemInfos == null || itemInfos.size() <= 0) {
                CommonUtils.log(Log.ERROR, "服务器没有返回正确的支付方式");
                Toast.makeText(RechargeActivity.this, "请至少返回一种支付方式", Toast.LENGTH_SHORT).show();
                finish();
                return false;
            } else {
                CommonUtils.log(Log.ERROR, "服务器没有返回默认的支付方式,选取第一项作为默认方式");
                selectedItem = RechargeManager.getInstance().getPayItems().get(0);
            }
        }
        return true;
    }

    /**
     * Sets the field to null after dismissing, so repeated calls do nothing; exceptions from
     * dismiss are printed and ignored.
     */
    final void dismissLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void closeWithResult() {
        dismissLoading();

        logEvent("OnClickClose", null);

        closed = true;
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }

        // Example: 4112 is logged as "0x1010" and picks sw_result_pay_cancel. A code not listed
        // picks sw_result_pay_unknown.
        int result = RechargeManager.getInstance().getChannel();

        CommonUtils.log(Log.INFO, "支付结果：" + String.format("0x%04X", result));
        Result payResult = new Result();
        payResult.setCode(result);

        int id;
        if (result == 0) {
            id = getResources().getIdentifier("sw_result_pay_success", "string", getPackageName());
        } else if (result == 4112) {
            id = getResources().getIdentifier("sw_result_pay_cancel", "string", getPackageName());
        } else if (result == 4097) {
            id = getResources().getIdentifier("sw_result_pay_failure", "string", getPackageName());
        } else if (result == 4096) {
            id = getResources().getIdentifier("sw_result_pay_network_error", "string", getPackageName());
        } else if (result == 4100) {
            id = getResources().getIdentifier("sw_result_pay_parameter_error", "string", getPackageName());
        } else if (result == 4099) {
            id = getResources().getIdentifier("sw_result_pay_sign_error", "string", getPackageName());
        } else if (result == 4102) {
            id = getResources().getIdentifier("sw_result_pay_calling_error", "string", getPackageName());
        } else if (result == 4101) {
            id = getResources().getIdentifier("sw_result_pay_internal_error", "string", getPackageName());
        } else if (result == 4098) {
            id = getResources().getIdentifier("sw_result_pay_processing", "string", getPackageName());
        } else {
            id = getResources().getIdentifier("sw_result_pay_unknown", "string", getPackageName());
        }

        payResult.setMsg(getResources().getString(id));
        Message msg = new Message();
        msg.what = callbackWhat;
        msg.obj = payResult;
        SWLog.info("callback handle:" + callbackHandler);
        // The message is sent only when callbackHandler is set; otherwise the result reaches
        // nothing but the log.
        if (callbackHandler != null) {
            callbackHandler.sendMessage(msg);
        }

        finish();
        // Called right after finish, overridePendingTransition(0, 0) removes the exit animation.
        overridePendingTransition(0, 0);

    }

    /**
     * The flag is raised first so that setControlsEnabled, createOrder and startPay use the Huabei
     * item. If the Alipay app is missing, the method returns before anything is disabled.
     */
    public final void payWithAlipayCredit() {
        SWLog.info("----支付宝花呗支付----");
        alipayCreditPayingFlag = true;
        if (!checkAlipayInstalled()) return;
        setControlsEnabled(false);
        new OrderQueryThread(this).start();
    }

    /**
     * Clears the Huabei flag, then checks the selected mode. Alipay and Huabei need the Alipay app
     * and WeChat needs its app, while QQ and balance pass without a check. Any other key shows a
     * toast and stops. Only modes that pass disable the controls and start the order thread.
     */
    public final void payWithSelected() {
        alipayCreditPayingFlag = false;
        if (selectedItem != null) {
            if (Constants.PAYMODE_ALIPAY.equals(selectedItem.getKey())) {
                SWLog.info("----alipay----");
                if (!checkAlipayInstalled()) return;
            } else if (Constants.PAYMODE_ALIPAY_CREDIT.equals(selectedItem.getKey())) {
                SWLog.info("----支付宝花呗支付----");
                if (!checkAlipayInstalled()) return;
            } else if (Constants.PAYMODE_MQQPAY.equals(selectedItem.getKey())) {
                // no app check for this pay mode
            } else if (Constants.PAYMODE_WXPAY.equals(selectedItem.getKey())) {
                SWLog.info("----wechat-pay----");
                String version = PackageUtils.getInstalledAppVersion(this, "com.tencent.mm");
                if (TextUtils.isEmpty(version)) {
                    logEvent("Wechat-APP-not-install", null);
                    Toast.makeText(this, "您尚未安装微信，请下载安装或使用其他付款方式", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    logEvent("Wechat-APP-installed", "version:" + version);
                }
            } else if (Constants.PAYMODE_BALANCE.equals(selectedItem.getKey())) {
                SWLog.info("----余额支付----");
                logEvent("Balance-Pay", null);
            } else {
                SWLog.info("----暂不支持该种支付方式----");
                Toast.makeText(this, "暂不支持该种支付方式", Toast.LENGTH_SHORT).show();
                logEvent("No-Support-PayType", null);
                return;
            }
            logEvent("OnClickPay", "payMode=" + (selectedItem != null ? selectedItem.getBussItemList().get(0).getKey() : ""));

            setControlsEnabled(false);
            new PayModeQueryThread(this).start();//获取orderInfo的线程
        } else {
            Toast.makeText(this, "没有收到默认的支付方式!", Toast.LENGTH_SHORT).show();
        }
    }

    public final ItemInfo getSelectedItem() {
        return selectedItem;
    }

    protected final void resetDelay() {
        delay = 10;
    }


    /**
     * Builds a loading dialog from sw_progressdialog that cannot be cancelled and shows it, then
     * starts the startup threads. EventBus registration comes before the threads so this instance
     * is subscribed before any background work begins. The log prefix and sequence are reset on
     * each creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResourceId("sw_transplate_page", "layout"));

        EventBus.getDefault().register(this);
        logPrefix = "[" + TimeFormatUtils.getTimestamp() + "/" + Constants.userName + "]";
        logSeq = 1;
        View progressDialogView = LayoutInflater.from(this).inflate(
                ResourceUtils.getResourceId(this, "sw_progressdialog", "layout"),
                null);
        LinearLayout layout = progressDialogView
                .findViewById(ResourceUtils.getResourceId(this, "sw_loadinglayout", "id"));
        ImageView imageView = progressDialogView
                .findViewById(ResourceUtils.getResourceId(this, "sw_loadingImageView", "id"));
        TextView textView = progressDialogView
                .findViewById(ResourceUtils.getResourceId(this, "sw_id_tv_loadingmsg", "id"));

        Animation rotateAnimation = AnimationUtils.loadAnimation(this,
                ResourceUtils.getResourceId(this, "sw_loading_animation", "anim"));

        imageView.startAnimation(rotateAnimation);
        textView.setText("数据加载中...");
        loadingDialog = new Dialog(this, ResourceUtils.getResourceId(this, "loading_dialog", "style"));
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        loadingDialog.show();

        new PayStartThread(this).start();
        new LogStatusCheckThread(this).start();
    }


    @Override
    protected void onDestroy() {
        // Matches the register in onCreate so EventBus keeps no reference to the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * WeChat pay response, delivered on the main thread by EventBus. errCode values 0, -1 and -2
     * each go to one payCallback method, and other codes are ignored.
     */
    public void onEventMainThread(PayResp response) {
        if (response == null) {
            return;
        }
        switch (response.errCode) {
            case 0:
                SWLog.info("wechat pay success");
                payCallback.onSuccess();
                break;
            case -1:
                SWLog.info("wechat pay failed");
                payCallback.onCancel();
                break;
            case -2:
                SWLog.info("wechat pay cancel");
                payCallback.onFailure();
                break;
        }
    }

    /**
     * QQ wallet response: success calls onSuccess, while retCode -1 and every other failure call
     * two different payCallback methods.
     */
    public void onEventMainThread(PayResponse response) {
        if (response == null) {
            return;
        }
        if (response.isSuccess()) {
            SWLog.info("QQ pay success");
            payCallback.onSuccess();
        } else if (response.retCode == -1) {
            SWLog.info("QQ pay cancel");
            payCallback.onFailure();
        } else {
            SWLog.info("QQ pay failed");
            payCallback.onCancel();
        }
    }

    /**
     * Only a false event acts: it re-enables the controls and drops the loading dialog. A true
     * event is ignored.
     */
    public void onEventMainThread(Boolean controlsEnabled) {
        if (!controlsEnabled) {
            setControlsEnabled(true);
            this.dismissLoading();
        }
    }

    /**
     * While the controls are disabled, every key is consumed. Back with PayTypeView showing acts
     * as that view's back button. Any other key, not only back, closes the activity with the
     * current result.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (!enabled) {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (payTypeView != null && payTypeView.isShown()) {
                payTypeView.backBtn.performClick();
                return true;
            }
        }

        this.closeWithResult();
        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The stored value is cast to RechargeData. A wrong type is caught and logged, which
        // leaves RechargeManager unchanged; a missing key is skipped.
        Object object = savedInstanceState.get(this.bundleKey);
        if (object != null) {
            try {
                RechargeData data = (RechargeData) object;
                RechargeManager.getInstance().setRechargeData(data);
            } catch (Exception e) {
                SWLog.error("onRestoreInstanceState-恢复rechargeData失败");
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores RechargeManager's current data under bundleKey so that onRestoreInstanceState can
        // put it back.
        RechargeData data = RechargeManager.getInstance().getRechargeData();
        outState.putSerializable(this.bundleKey, data);
        super.onSaveInstanceState(outState);
    }
}
