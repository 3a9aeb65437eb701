/*
 * Builds the login and IP-allocation request: header space at the front, then the account name and
 * the token, each prefixed by a one-byte length. The credentials live in static fields that a
 * constructor updates only when given non-empty values, so a later instance with empty arguments
 * reuses the earlier ones. Without both credentials packageBuffer returns null, and the one-pass
 * run ends with nothing sent.
 */
package com.evredex.vpn.runnable;

import android.text.TextUtils;

import com.evredex.vpn.ByteBufferPool;
import com.evredex.vpn.LogUtil;
import com.evredex.vpn.bean.NetConnBean;
import com.evredex.vpn.bean.ProtocolBean;
import com.evredex.vpn.service.SwVpnService;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * IP分配写请求
 * Package: com.evredex.vpn.runnable
 * ClassName: IpAllocationRunnable
 */
public class IpAllocationRunnable extends BaseRunnable {
    static String accelerateAccountName;
    static String accelerateToken;

    public IpAllocationRunnable(NetConnBean netConnBean, String accelerateAccountName, String accelerateToken, ConcurrentLinkedQueue<ProtocolBean> networkToDeviceQueue) {
        super(netConnBean, networkToDeviceQueue);
        if (!TextUtils.isEmpty(accelerateAccountName)) {
            IpAllocationRunnable.accelerateAccountName = accelerateAccountName;
        }
        if (!TextUtils.isEmpty(accelerateToken)) {
            IpAllocationRunnable.accelerateToken = accelerateToken;
        }
    }

    @Override
    NetConnBean createConnBean() {
        return netConnBean;
    }

    @Override
    ByteBuffer packageBuffer() {

        // Checks the static fields, not the constructor arguments, so credentials stored by an
        // earlier instance are enough.
        if (TextUtils.isEmpty(accelerateAccountName) || TextUtils.isEmpty(accelerateToken)) {
            return null;
        }
        // Uses the platform default charset, which is UTF-8 on Android.
        byte[] userNameBuf = accelerateAccountName.getBytes();
        byte[] tokenBuf = accelerateToken.getBytes();
        ByteBuffer byteBuffer = ByteBufferPool.acquire();
        ((Buffer) byteBuffer).position(SwVpnService.LENGTH_TOTAL_PROTOCOL_HEAD);
        // The byte cast keeps only the low eight bits, so a 300-byte name is written with length
        // 44.
        byteBuffer.put((byte) userNameBuf.length);
        byteBuffer.put(userNameBuf);
        byteBuffer.put((byte) tokenBuf.length);
        byteBuffer.put(tokenBuf);
        byteBuffer.put(0, (byte) ProtocolBean.PACKET_TYPE_ALLOCATION_IP);
        byteBuffer.put(1, (byte) 0);
        byteBuffer.put(2, (byte) 0);
        // The body length counts both strings plus their two length bytes: a 5-byte name and a
        // 10-byte token give 17.
        byteBuffer.putShort(SwVpnService.BODYSIZE_OFFSET_IN_HEAD, (short) (userNameBuf.length + tokenBuf.length + 2));
        ((Buffer) byteBuffer).flip();

        LogUtil.i("ip allocation packageBuffer");
        return byteBuffer;
    }
}
