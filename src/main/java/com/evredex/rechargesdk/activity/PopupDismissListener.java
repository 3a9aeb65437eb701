/*
 * When the popup is dismissed, closes the activity with its result, unless the activity's closed
 * flag is already set.
 */
package com.evredex.rechargesdk.activity;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {

    final RechargeActivity activity;

    PopupDismissListener(RechargeActivity rechargeActivity) {
        this.activity = rechargeActivity;
    }

    @Override
    public final void onDismiss() {
        if (!this.activity.closed) {
            this.activity.closeWithResult();
        }
    }
}
