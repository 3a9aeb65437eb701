/*
 * Makes the pay type selector and the pay type list items clickable again, reaching the activity
 * through the task's animation listener.
 */
package com.evredex.rechargesdk.activity;

final class EnableClickRunnable implements Runnable {

    final EnableClickTask task;

    EnableClickRunnable(EnableClickTask enableClickTask) {
        this.task = enableClickTask;
    }

    @Override
    public final void run() {
        this.task.listener.activity.payView.payTypeSelect.setClickable(true);
        this.task.listener.activity.payTypeView.setItemClickEnabled(true);
    }
}
