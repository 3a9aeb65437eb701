package com.evredex.rechargesdk.callback;

import android.app.Activity;

/**
 * 启动支付
 */
public interface PayLauncher {
    /**
     * The callback receives the outcome started from this activity for this order.
     */
    void launch(Activity activity, String orderInfo, PayCallback callback);
}
