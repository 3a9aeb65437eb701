/*
 * Forwards packets from the VPN interface to the server. Each packageBuffer call reads from the
 * tunnel's file descriptor into a pool buffer just past the header space, then fills in an IP-type
 * header whose body length is the number of bytes read. The four-argument constructor turns the
 * send loop on, so run() keeps reading and writing until stopThread. A read that yields nothing
 * returns null, and the base loop waits 5 ms before trying again.
 */
package com.evredex.vpn.runnable;

import android.os.ParcelFileDescriptor;

import com.evredex.vpn.ByteBufferPool;
import com.evredex.vpn.LogUtil;
import com.evredex.vpn.bean.NetConnBean;
import com.evredex.vpn.bean.ProtocolBean;
import com.evredex.vpn.service.SwVpnService;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.ConcurrentLinkedQueue;

public class VpnRunnable extends BaseRunnable {
    /**
     * Wraps the interface's descriptor. Once it is closed, packageBuffer returns null every time,
     * and a looping run keeps pausing 5 ms until stopped.
     */
    FileChannel vpnInput;

    /**
     * 只读取vpn端数据的时候使用
     */
    public VpnRunnable(NetConnBean netConnBean, ConcurrentLinkedQueue<ProtocolBean> networkToDeviceQueue, ParcelFileDescriptor vpnInterface) {
        this(netConnBean, networkToDeviceQueue, vpnInterface, true);
    }

    public VpnRunnable(NetConnBean netConnBean, ConcurrentLinkedQueue<ProtocolBean> networkToDeviceQueue, ParcelFileDescriptor vpnInterface, boolean needLoopSend) {
        super(netConnBean, networkToDeviceQueue, needLoopSend);
        vpnInput = new FileInputStream(vpnInterface.getFileDescriptor()).getChannel();
    }

    @Override
    NetConnBean createConnBean() {
        return netConnBean;
    }

    @Override
    ByteBuffer packageBuffer() {
        if (vpnInput == null || !vpnInput.isOpen()) {
            return null;
        }
        try {
            ByteBuffer byteBuffer = ByteBufferPool.acquire();
            ((Buffer) byteBuffer).position(SwVpnService.LENGTH_TOTAL_PROTOCOL_HEAD);
            // Reads at most the space left after the header; 0 or -1 means there is no packet to
            // send this pass.
            int readBytes = vpnInput.read(byteBuffer);
            if (readBytes > 0) {
                LogUtil.d("--------------------------");
                LogUtil.i("bytes from VPN = " + readBytes);
                byteBuffer.put(0, (byte) ProtocolBean.PACKET_TYPE_IP);
                byteBuffer.put(1, (byte) 0);
                byteBuffer.put(2, (byte) 0);
                // Stores the read count as a short, so a 1500-byte packet gives a body length of
                // 1500. The read has already moved the position past the body, so the flip sets
                // the limit to header plus body.
                byteBuffer.putShort(SwVpnService.BODYSIZE_OFFSET_IN_HEAD, (short) readBytes);
                ((Buffer) byteBuffer).flip();
                return byteBuffer;
            }
        } catch (IOException e) {
            LogUtil.e("vpn read error");
            e.printStackTrace();
        }
        return null;
    }

}
