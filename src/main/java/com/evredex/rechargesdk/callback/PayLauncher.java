package com.evredex.rechargesdk.callback;

import android.app.Activity;

/**
 * 启动支付
 */
public interface PayLauncher {
    /**
     * The callback receives the outcome started from this activity for this uid.
     */
    void launch(Activity activity, String uid, PayCallback callback);
}
