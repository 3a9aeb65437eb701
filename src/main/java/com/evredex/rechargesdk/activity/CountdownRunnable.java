/*
 * Runs a one-second countdown on the activity's handler by decrementing the shared delay field and
 * reposting itself, then resets the delay and fires stateListener at zero; a set enabled flag
 * stops it early with a reset.
 */
package com.evredex.rechargesdk.activity;

import com.evredex.rechargesdk.utils.SWLog;

final class CountdownRunnable implements Runnable {

    final RechargeActivity activity;

    CountdownRunnable(RechargeActivity rechargeActivity) {
        this.activity = rechargeActivity;
    }

    @Override
    public final void run() {
        // With delay 3 the runs count down to 2, 1 and 0, a second apart, and the fourth run sees
        // 0 and fires the listener.
        if (this.activity.delay < 1) {
            this.activity.resetDelay();
            if (this.activity.stateListener != null) {
                this.activity.stateListener.run();
            }
        } else if (this.activity.enabled) {
            this.activity.resetDelay();
        } else {
            // Tick once per second until the countdown runs out
            this.activity.delay--;
            SWLog.info("countdown:" + this.activity.delay);
            this.activity.handler.postDelayed(this, 1000);
        }
    }
}
