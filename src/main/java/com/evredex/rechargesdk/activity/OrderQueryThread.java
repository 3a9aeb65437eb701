package com.evredex.rechargesdk.activity;

/**
 * Creates the order off the UI thread through createOrder.
 */
final class OrderQueryThread extends Thread {

    final RechargeActivity activity;

    OrderQueryThread(RechargeActivity rechargeActivity) {
        this.activity = rechargeActivity;
    }

    @Override
    public final void run() {
        RechargeActivity.createOrder(this.activity);
    }
}
