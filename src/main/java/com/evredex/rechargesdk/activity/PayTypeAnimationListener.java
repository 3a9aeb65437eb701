/*
 * Blocks clicks on the pay type selector and list while an animation plays, then unblocks them 20
 * ms after it ends, by way of EnableClickTask and EnableClickRunnable on the UI thread.
 */
package com.evredex.rechargesdk.activity;

import android.view.animation.Animation;

import java.util.Timer;

final class PayTypeAnimationListener implements Animation.AnimationListener {

    final RechargeActivity activity;

    PayTypeAnimationListener(RechargeActivity rechargeActivity) {
        this.activity = rechargeActivity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.activity.payView.payTypeSelect.setClickable(false);
        this.activity.payTypeView.setItemClickEnabled(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Re-enable clicks shortly after the animation has finished
        Timer timer = new Timer();
        // Each animation end creates a new Timer; the delay is in milliseconds.
        timer.schedule(new EnableClickTask(this), 20);
    }
}
