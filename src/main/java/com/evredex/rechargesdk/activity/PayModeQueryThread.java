package com.evredex.rechargesdk.activity;

/**
 * Creates the order off the UI thread; it runs the same call as OrderQueryThread.
 */
final class PayModeQueryThread extends Thread {

    final RechargeActivity activity;

    PayModeQueryThread(RechargeActivity rechargeActivity) {
        this.activity = rechargeActivity;
    }

    @Override
    public final void run() {
        RechargeActivity.createOrder(this.activity);
    }
}
