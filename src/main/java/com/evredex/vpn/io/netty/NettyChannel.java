/*
 * Adapts a Netty Channel to SwChannel: writes go straight to Netty, state queries are forwarded,
 * and disconnect starts a disconnect and logs the remote address. Two instances compare equal when
 * their channels share a remote socket address.
 */
package com.evredex.vpn.io.netty;

import com.evredex.vpn.LogUtil;
import com.evredex.vpn.io.common.SwChannelWrapper;

import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;

public class NettyChannel extends SwChannelWrapper {

    private Channel channel;

    public NettyChannel(Channel channel) {
        this.channel = channel;
    }


    @Override
    public void write(ByteBuffer remainingBytes) {
        // Copies the buffer's remaining bytes into a new Netty buffer, so the caller's ByteBuffer
        // is not held after this call; completion of the write is not awaited.
        channel.writeAndFlush(Unpooled.copiedBuffer(remainingBytes));
    }

    @Override
    public boolean isActive() {
        return channel.isActive();
    }

    @Override
    public boolean isOpen() {
        return channel.isOpen();
    }

    @Override
    public boolean isWritable() {
        return channel.isWritable();
    }

    @Override
    public boolean disconnect() {
        // Netty's disconnect is asynchronous, so the result is true only if it had already
        // completed when isSuccess is read.
        ChannelFuture channelFuture = channel.disconnect();

        LogUtil.w("netty connection is closed,socketAddress = "+channel.remoteAddress());

        return channelFuture.isSuccess();
    }

    @Override
    public boolean equals(Object o) {

        LogUtil.i("nettyChannel is ready to compare...");

        if (this == o) return true;
        if (!(o instanceof NettyChannel)) return false;

        NettyChannel that = (NettyChannel) o;

        LogUtil.i("netty's channel field is ready to compare...");

        SocketAddress thisAddress = channel.remoteAddress();
        SocketAddress thatAddress = that.channel.remoteAddress();

        LogUtil.i("netty's channel.remoteAddress is ready to compare...");

        // A channel whose remote address is not an InetSocketAddress, such as one never connected,
        // equals only itself.
        if (thisAddress instanceof InetSocketAddress) {


            if (((InetSocketAddress) thisAddress).equals(thatAddress)){
                return true;
            }
        }
        return false;
    }
}
