/*
 * Receives parsed packets and failure reasons from an open connection.
 */
package com.evredex.vpn.io.common;

import com.evredex.vpn.bean.ProtocolBean;

public interface SwChannelListener {

    void read(ProtocolBean protocolBean);

    public void fail(String reason) ;

}
