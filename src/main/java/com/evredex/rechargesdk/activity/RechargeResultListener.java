/*
 * Reacts to payment outcomes. Each one logs a Pay-* event, shows a toast, stores an outcome code
 * through RechargeManager.setChannel and restores the activity's controls. Success, failure and
 * error then close the activity with its result, while cancel leaves it open.
 */
package com.evredex.rechargesdk.activity;

import android.widget.Toast;

import com.evredex.rechargesdk.manager.RechargeManager;
import com.evredex.rechargesdk.callback.PayCallback;

final class RechargeResultListener implements PayCallback {

    final RechargeActivity activity;

    RechargeResultListener(RechargeActivity rechargeActivity) {
        this.activity = rechargeActivity;
    }

    @Override
    public final void onSuccess() {
        this.activity.logEvent("Pay-SUCCESS", null);
        Toast.makeText(this.activity, "\u652f\u4ed8\u6210\u529f", Toast.LENGTH_SHORT).show();
        // The channel codes set here are 0 for success, 4097 for failure, 4112 for cancel and 4098
        // for error; the handler's network failure path uses 4096.
        RechargeManager.getInstance().setChannel(0);
        RechargeActivity.restoreControls(this.activity);
        this.activity.closeWithResult();
    }

    @Override
    public final void onFailure() {
        this.activity.logEvent("Pay-FAILURE", null);
        Toast.makeText(this.activity, "支付失败", Toast.LENGTH_SHORT).show();
        RechargeManager.getInstance().setChannel(4097);
        RechargeActivity.restoreControls(this.activity);
        this.activity.closeWithResult();
    }

    @Override
    public final void onCancel() {
        this.activity.logEvent("Pay-CANCEL", null);
        Toast.makeText(this.activity, "支付取消", Toast.LENGTH_SHORT).show();
        // Cancel is the only outcome here that does not call closeWithResult.
        RechargeManager.getInstance().setChannel(4112);
        RechargeActivity.restoreControls(this.activity);
    }

    @Override
    public final void onError() {
        // onError is logged as Pay-DOING, and the handler's processing case (11) reports through
        // this method.
        this.activity.logEvent("Pay-DOING", null);
        Toast.makeText(this.activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
        RechargeManager.getInstance().setChannel(4098);
        RechargeActivity.restoreControls(this.activity);
        this.activity.closeWithResult();
    }
}
