package com.evredex.rechargesdk.activity;

/**
 * Queries the pay mode off the UI thread through queryPayMode.
 */
final class OrderQueryThread extends Thread {

    final RechargeActivity activity;

    OrderQueryThread(RechargeActivity rechargeActivity) {
        this.activity = rechargeActivity;
    }

    @Override
    public final void run() {
        RechargeActivity.queryPayMode(this.activity);
    }
}
