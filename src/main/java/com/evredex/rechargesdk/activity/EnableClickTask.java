/*
 * Timer task that moves the click re-enable onto the activity's UI thread with runOnUiThread,
 * since Timer runs it on its own background thread.
 */
package com.evredex.rechargesdk.activity;

import java.util.TimerTask;

final class EnableClickTask extends TimerTask {

    final PayTypeAnimationListener listener;

    EnableClickTask(PayTypeAnimationListener payTypeAnimationListener) {
        this.listener = payTypeAnimationListener;
    }

    @Override
    public final void run() {
        this.listener.activity.runOnUiThread(new EnableClickRunnable(this));
    }
}
