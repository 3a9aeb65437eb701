/*
 * Sends one empty heartbeat frame: a type byte, two zero bytes and a zero two-byte body length,
 * with no body. Its constructors leave the send loop off, so each run() writes one frame.
 */
package com.evredex.vpn.runnable;

import com.evredex.vpn.ByteBufferPool;
import com.evredex.vpn.LogUtil;
import com.evredex.vpn.bean.NetConnBean;
import com.evredex.vpn.bean.ProtocolBean;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

public class HeartbeatRunnable extends BaseRunnable {

    public HeartbeatRunnable(NetConnBean netConnBean, ConcurrentLinkedQueue<ProtocolBean> networkToDeviceQueue) {
        super(netConnBean, networkToDeviceQueue);
    }

    public HeartbeatRunnable() {
        super(null, null);
    }

    @Override
    NetConnBean createConnBean() {
        return netConnBean;
    }

    @Override
    public ByteBuffer packageBuffer() {
        ByteBuffer byteBuffer = ByteBufferPool.acquire();
        byteBuffer.put((byte) ProtocolBean.PACKET_TYPE_HEARTBEAT);
        byteBuffer.put((byte) 0);
        byteBuffer.put((byte) 0);
        byteBuffer.putShort((short) 0);
        ((Buffer) byteBuffer).flip();
        LogUtil.d("heartbeat packageBuffer");
        return byteBuffer;
    }
}
