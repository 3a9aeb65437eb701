package com.evredex.vpn.io.selector;

/**
 * The socket-channel connection handler; MainBuss marks its connections as closed by the user.
 */
public class SwSocketChannelHandler {

    /**
     * Static, so one flag covers every connection.
     */
    public static boolean isUserClose = false;
}
