package com.evredex.vpn.open;

/**
 * Outcome of a ping: the round trip in ms, or fail when the address doesn't answer.
 */
public interface SwPingListener {

    /**
     * result is in whole milliseconds, never negative.
     */
    void success(int result);

    void fail();
}
