/*
 * Shows the payment summary: product name, amount, an optional tip and the currently chosen
 * payment method, with controls that hand control back to RechargeActivity. init inflates the
 * layout and wires one shared ButtonClickListener to the close, pay and method-select controls,
 * plus the Alipay credit button when the flag is set, then initData fills the fields from
 * RechargeManager's recharge data and the activity's selected item. updateDefaultPayMode can be
 * called again later to change the shown method's name and icon. The Activity passed in must be a
 * RechargeActivity, since both the clicks and initData cast to it.
 */
package com.evredex.rechargesdk.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evredex.rechargesdk.activity.RechargeActivity;
import com.evredex.rechargesdk.manager.RechargeManager;
import com.evredex.rechargesdk.entity.ItemInfo;
import com.evredex.rechargesdk.utils.CommonUtils;
import com.evredex.rechargesdk.utils.Constants;
import com.evredex.rechargesdk.utils.ResourceUtils;

/**
 * 充值视图
 *
 */
public class PayView extends LinearLayout {
    /**
     * Typed as Activity but cast to RechargeActivity for every callback, so passing another
     * Activity fails on the first click or on initData.
     */
    Activity activity;
    private TextView goodName;
    private TextView payMoney;
    private ImageView closeImage;
    private ImageView paywayIco;
    public RelativeLayout payTypeSelect;
    private TextView paywayName;
    private LinearLayout payBtn;
    private LinearLayout alipayCreditBtn;
    private TextView activityInfo;
    private LinearLayout tipLayout;

    /**
     * Only the two-argument Activity/boolean constructor sets it; with the AttributeSet
     * constructors it stays false and the credit button is never shown.
     */
    private boolean hasAliCreditPay;
    private ItemInfo oldItemInfo;

    View.OnClickListener onClickListener = new ButtonClickListener();

    public PayView(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        this.activity = activity;
        init();
    }

    public PayView(Activity activity, AttributeSet attrs, int defStyle) {
        super(activity, attrs, defStyle);
        this.activity = activity;
        init();
    }

    public PayView(Activity activity, boolean hasAliCreditPay) {
        super(activity);
        this.activity = activity;
        // Must be assigned before init, which reads it to decide whether to show the credit
        // button.
        this.hasAliCreditPay = hasAliCreditPay;
        init();
    }

    class ButtonClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Ids are resolved by name on each click and matched against the four controls; a
            // click from any other view does nothing.
            int id = v.getId();
            if (id == ResourceUtils.getResourceId(activity, "ll_pay_layout","id")) {
                //支付
                ((RechargeActivity) activity).payWithSelected();
            } else if (id == ResourceUtils.getResourceId(activity, "ll_alipay_credit_layout", "id")) {
                //支付宝信用支付
                ((RechargeActivity) activity).payWithAlipayCredit();
            } else if (id == ResourceUtils.getResourceId(activity, "rl_pay_type_select", "id")) {
                //选择支付方式
                ((RechargeActivity) activity).showPayTypeView();
            } else if (id == ResourceUtils.getResourceId(activity,"iv_close","id")) {
                //关闭
                ((RechargeActivity) activity).closeWithResult();
            }
        }
    }

    private void init() {
        // Inflating with a null parent drops the root's XML layout params, so addView below gives
        // it default params.
        View root = LayoutInflater.from(activity).inflate(ResourceUtils.getResourceId(activity, "sw_view_pay", "layout"), null);
        closeImage = root.findViewById(ResourceUtils.getResourceId(activity, "iv_close", "id"));
        goodName = root.findViewById(ResourceUtils.getResourceId(activity, "tv_good_name", "id"));
        paywayName = root.findViewById(ResourceUtils.getResourceId(activity, "tv_pay_way", "id"));
        paywayIco = root.findViewById(ResourceUtils.getResourceId(activity, "iv_paytype_ico", "id"));
        payMoney = root.findViewById(ResourceUtils.getResourceId(activity, "tv_pay_money", "id"));
        activityInfo = root.findViewById(ResourceUtils.getResourceId(activity, "tv_activity_info", "id"));
        tipLayout = root.findViewById(ResourceUtils.getResourceId(activity, "ll_tip", "id"));
        payTypeSelect = root.findViewById(ResourceUtils.getResourceId(activity, "rl_pay_type_select", "id"));
        payBtn = root.findViewById(ResourceUtils.getResourceId(activity, "ll_pay_layout", "id"));
        // Without the flag, alipayCreditBtn is never looked up and stays null, and the button
        // keeps its visibility from the layout XML.
        if (hasAliCreditPay) {
            alipayCreditBtn = root.findViewById(ResourceUtils.getResourceId(activity, "ll_alipay_credit_layout", "id"));
            alipayCreditBtn.setVisibility(View.VISIBLE);
            alipayCreditBtn.setOnClickListener(onClickListener);
        }
        closeImage.setOnClickListener(onClickListener);
        payBtn.setOnClickListener(onClickListener);
        payTypeSelect.setOnClickListener(onClickListener);

        // The inflated root is attached before initData fills its fields.
        this.addView(root);
        initData();
    }

    private void initData() {

        goodName.setText(RechargeManager.getInstance().getRechargeData().getGoodName());
        // Concatenating with an empty string hands setText a CharSequence, so the amount is not
        // taken as a string resource id.
        payMoney.setText(RechargeManager.getInstance().getRechargeData().getMoney() + "");
        String tip = RechargeManager.getInstance().getRechargeData().getTip();
        // The tip row is made visible only for a non-empty tip; otherwise it keeps its visibility
        // from the layout XML.
        if (!TextUtils.isEmpty(tip)) {
            tipLayout.setVisibility(View.VISIBLE);
            activityInfo.setText(tip);
        }
        ItemInfo defaultPayMode = ((RechargeActivity) activity).getSelectedItem();
        updateDefaultPayMode(defaultPayMode);
    }

    public void updateDefaultPayMode(ItemInfo itemInfo) {
        // A null item logs an error and leaves the name and icon as they are.
        if (itemInfo== null) {
            CommonUtils.log(Log.ERROR, "服务器没有返回默认的支付方式!");
            return;
        }

        // Compares by object identity, so an equal but separate ItemInfo still updates the view.
        if (oldItemInfo == itemInfo) {
            return;
        }
        paywayName.setText(itemInfo.getName());
        // The key chooses the drawable name; for an unrecognized key the name text is updated but
        // the previous icon stays.
        String key = null;
        if (Constants.PAYMODE_ALIPAY.equals(itemInfo.getKey())) {
            key = "sw_ico_alipay";
        } else if (Constants.PAYMODE_WXPAY.equals(itemInfo.getKey())) {
            key = "sw_ico_wechat";
        } else if (Constants.PAYMODE_MQQPAY.equals(itemInfo.getKey())) {
            key = "sw_ico_qq";
        } else if (Constants.PAYMODE_BALANCE.equals(itemInfo.getKey())) {
            key = "sw_ico_balance";
        } else if (Constants.PAYMODE_ALIPAY_CREDIT.equals(itemInfo.getKey())) {
            key = "sw_ico_alipay_credit";
        }
        if (key != null) {
            paywayIco.setImageResource(ResourceUtils.getResourceId(activity, key, "drawable"));
        }
    }

}
