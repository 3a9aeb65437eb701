/*
 * Runs one send pass, or a send loop, over a channel shared by connection. run() takes the server
 * address from createConnBean() and reuses the active channel cached under "host:port" in the
 * static channelMap, or opens and caches a new one through the handler. It then asks
 * packageBuffer() for framed packets and writes them. Data read back from the server goes into the
 * static networkToDeviceQueue. The loop repeats only while isLoop holds, and stopThread() or
 * disconnect() ends it after the current pass.
 */
package com.evredex.vpn.runnable;

import android.text.TextUtils;

import com.evredex.vpn.LogUtil;
import com.evredex.vpn.bean.NetConnBean;
import com.evredex.vpn.bean.ProtocolBean;
import com.evredex.vpn.io.common.SwChannel;
import com.evredex.vpn.io.common.SwChannelHandler;
import com.evredex.vpn.io.common.SwChannelListener;
import com.evredex.vpn.io.netty.NettyChannelHandler;
import com.evredex.vpn.service.SwVpnService;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Package: com.evredex.vpn.runnable
 * ClassName: BaseRunnable
 */
public abstract class BaseRunnable implements Runnable {
    /**
     * Static, so every instance of every subclass that targets the same host and port shares one
     * channel.
     */
    protected static Map<String, SwChannel> channelMap = new HashMap<>();
    /**
     * Static and reassigned by every constructor; the read listener looks the field up when data
     * arrives, so it uses the queue from the most recent construction.
     */
    private static ConcurrentLinkedQueue<ProtocolBean> networkToDeviceQueue = null; //收到网络回传的数据，放在这个队列中，分别处理
    protected NetConnBean netConnBean;
    /**
     * Set from needLoopSend. With false, the do-while body still runs once, so run() makes a
     * single send attempt.
     */
    protected volatile boolean isLoop;
    private SwChannelHandler defaultChannelHandler = new NettyChannelHandler();

    public BaseRunnable(NetConnBean netConnBean, ConcurrentLinkedQueue<ProtocolBean> networkToDeviceQueue, boolean needLoopSend) {
        this.netConnBean = netConnBean;
        BaseRunnable.networkToDeviceQueue = networkToDeviceQueue;
        this.isLoop = needLoopSend;
    }

    public BaseRunnable(NetConnBean netConnBean, ConcurrentLinkedQueue<ProtocolBean> networkToDeviceQueue) {
        this(netConnBean, networkToDeviceQueue, false);
    }

    @Override
    public void run() {
        // Called afresh on each run; the shown subclasses return the bean given to their
        // constructor.
        NetConnBean netConnBean = createConnBean();
        // An empty host or a port of zero or below stops run before any channel lookup or connect.
        if (TextUtils.isEmpty(netConnBean.getHost()) || netConnBean.getPort() <= 0) {
            LogUtil.e("netConnBean is incorrect");
            return;
        }
        String netConnBeanStr = getIpPortKey(netConnBean);
        SwChannel swChannel = channelMap.get(netConnBeanStr);
        // A cached but inactive channel is replaced: a new one is opened and overwrites the same
        // key.
        if (swChannel == null || !swChannel.isActive()) {
            swChannel = getChannelHandler().connectServer(netConnBean.getHost(), netConnBean.getPort(), new SwChannelListener() {
                @Override
                public void fail(String msg) {
                    SwVpnService.failCallback(msg);
                    LogUtil.e(msg);
                }

                @Override
                public void read(ProtocolBean readBuffer) {
                    networkToDeviceQueue.add(readBuffer);
                }
            });
            // A failed connect ends run without caching anything, so the next run tries to connect
            // again.
            if (swChannel == null) {
                LogUtil.e("channel creates fail!");
                return;
            }
            channelMap.put(netConnBeanStr, swChannel);
        }

        // A continue jumps to the isLoop check, so a one-pass instance that gets no data gives up
        // after a single 5 ms pause.
        do {
            ByteBuffer byteBuffer = packageBuffer();
            if (byteBuffer == null) {
                sleep(5);
                continue;
            }
            // Counts the bytes left to send in a flipped buffer; an empty frame is skipped, not
            // written.
            if (byteBuffer.limit() - byteBuffer.position() <= 0) {
                LogUtil.w("send data to server with 0 byte");
                sleep(5);
                continue;
            }
            // Waits in 5 ms steps until the channel accepts writes; a closed channel never does,
            // so the wait ends with it and the write is dropped.
            while (!swChannel.isWritable() && swChannel.isOpen()) {
                sleep(5);
            }
            // A failed write is only logged, and the loop goes on with the next packet.
            try {
                swChannel.write(byteBuffer);
            } catch (Exception e) {
                LogUtil.e("writing to channel error");
                LogUtil.e(e.getLocalizedMessage());
            }
        } while (isLoop);
    }

    /**
     * 返回要连接的服务器地址信息
     */
    abstract NetConnBean createConnBean();

    /**
     * 写数据前，先封装需要发送的数据包。语法字节+中台标识字节+指令字节+2个字节数据长度+数据
     * 数据上送的n个数据包，需要循环处理消息
     */
    abstract ByteBuffer packageBuffer();

    /**
     * Returns the cached channel for this address whether it is active or not, or null if none is
     * cached.
     */
    public SwChannel getChannel() {
        NetConnBean netConnBean = createConnBean();
        String netConnBeanStr = getIpPortKey(netConnBean);
        if (channelMap.containsKey(netConnBeanStr)) {
            return channelMap.get(netConnBeanStr);
        }
        return null;
    }

    /**
     * Closes every cached channel, including those opened by other instances, and always returns
     * true.
     */
    public boolean disconnect() {
        if (channelMap != null && channelMap.size() > 0) {
            // 遍历副本，disconnect(SwChannel)会从channelMap中移除
            for (SwChannel value : new ArrayList<>(channelMap.values())) {
                disconnect(value);
            }
        }
        return true;
    }

    /**
     * 中断通信
     */
    public boolean disconnect(SwChannel channel) {
        if (channel == null) {
            return false;
        }
        // Only cached channels are closed, so a second call with the same channel returns false.
        if (!channelMap.containsValue(channel)) {
            return false;
        }
        channelMap.remove(getKeyFromValue(channel));
        // Stops this instance's loop even when the channel was opened by another instance.
        stopThread();
        return channel.disconnect();
    }

    public SwChannelHandler getChannelHandler() {
        return defaultChannelHandler;
    }

    /**
     * A linear scan that returns the key of the first entry whose channel equals the argument.
     */
    private String getKeyFromValue(SwChannel channel) {
        if (!channelMap.containsValue(channel)) {
            return null;
        }
        Iterator<Map.Entry<String, SwChannel>> iterator = channelMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, SwChannel> entry = iterator.next();
            if (entry.getValue().equals(channel)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * 循环线程停止
     */
    public void stopThread() {
        // isLoop is volatile, so a loop on another thread sees this change.
        this.isLoop = false;
    }

    /**
     * For host "h" and port 443 this gives "h:443".
     */
    private String getIpPortKey(NetConnBean netConnBean) {
        return netConnBean.getHost() + ":" + netConnBean.getPort();
    }

    /**
     * Thread.sleep clears the interrupt flag when it throws, and this catch swallows the
     * exception, so an interrupt does not end a loop; only isLoop does.
     */
    private void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
