/*
 * Opens a connection to host and port, reporting packets and failures to the listener.
 */
package com.evredex.vpn.io.common;

public interface SwChannelHandler {

    SwChannel connectServer(String host, Integer port, SwChannelListener nodeListener);

}
