package com.evredex.vpn.runnable;

import com.evredex.vpn.ByteBufferPool;
import com.evredex.vpn.LogUtil;
import com.evredex.vpn.bean.NetConnBean;
import com.evredex.vpn.bean.ProtocolBean;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Sends one ping frame to the node; its reply comes back through the queue.
 */
public class PingRunnable extends BaseRunnable {

    public PingRunnable(NetConnBean netConnBean, ConcurrentLinkedQueue<ProtocolBean> networkToDeviceQueue) {
        super(netConnBean, networkToDeviceQueue);
    }

    @Override
    NetConnBean createConnBean() {
        // Pings the node this runnable was built with. No other address is made.
        return netConnBean;
    }

    @Override
    ByteBuffer packageBuffer() {
        // 5-byte frame with an empty payload: type 1, two zero bytes, then a length of 0.
        ByteBuffer byteBuffer = ByteBufferPool.acquire();
        // The header is always 5 bytes, matching the 5 extra bytes in the pool's buffers.
        byteBuffer.put((byte) ProtocolBean.PACKET_TYPE_PING);
        byteBuffer.put((byte) 0);
        byteBuffer.put((byte) 0);
        byteBuffer.putShort((short) 0);
        ((Buffer) byteBuffer).flip();
        LogUtil.d("ping packageBuffer");
        // Flipped, so position is 0 and limit is 5, ready to be written out.
        return byteBuffer;
    }
}
