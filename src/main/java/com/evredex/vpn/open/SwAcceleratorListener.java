package com.evredex.vpn.open;

/**
 * Outcome of an accelerator request.
 */
public interface SwAcceleratorListener {

    void success();

    /**
     * msg is a readable reason, e.g. the user refusing the VPN consent.
     */
    void fail(String msg);
}
