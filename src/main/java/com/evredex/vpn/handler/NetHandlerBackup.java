/*
 * Declares a Netty-based connection contract: connecting with given pipeline handlers or with a
 * listener, framing a body behind the four header fields, and parsing a buffer into a
 * ProtocolBean.
 */
package com.evredex.vpn.handler;

import com.evredex.vpn.bean.ProtocolBean;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandler;

public interface NetHandlerBackup {

    ChannelFuture connectServer(String host, Integer port, ChannelHandler... channelHandlers);

    void connectServer(String host, Integer port, NetListener listener);


    ByteBuf packageBuffer(byte packetType,byte encryptionType,byte compressionType,short bodySize,ByteBuf byteBuf);

    ProtocolBean resolveBuffer(ByteBuf byteBuf);


    /**
     * Declares no methods; it is only the parameter type of the listener overload.
     */
    interface NetListener{

    }


}
