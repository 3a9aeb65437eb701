/*
 * Outcome callbacks for a payment: success, cancel, failure or error.
 */
package com.evredex.rechargesdk.callback;

/**
 * 支付回调
 */
public interface PayCallback {
    void onSuccess();

    void onCancel();

    void onFailure();

    void onError();
}
