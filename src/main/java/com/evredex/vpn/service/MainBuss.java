/*
 * Coordinates the VPN session through a lazily created singleton. init() supplies the service, the
 * inbound queue and the executor, which allocateIpFromNode() and startVpnThread() then use, so
 * init must come first. threadMaps tracks tunnel runnables by connection so they can be stopped.
 * shutdown() drops the queue reference, clears the buffer pool, interrupts the executor's threads,
 * closes the tunnel descriptor, stops and disconnects the tracked runnables, clears the
 * notification and cancels the timer.
 */
package com.evredex.vpn.service;

import android.os.ParcelFileDescriptor;

import com.evredex.vpn.ByteBufferPool;
import com.evredex.vpn.LogUtil;
import com.evredex.vpn.bean.NetConnBean;
import com.evredex.vpn.bean.ProtocolBean;
import com.evredex.vpn.io.netty.NettyChannelHandler;
import com.evredex.vpn.io.selector.SwSocketChannelHandler;
import com.evredex.vpn.runnable.BaseRunnable;
import com.evredex.vpn.runnable.IpAllocationRunnable;
import com.evredex.vpn.runnable.VpnRunnable;

import java.io.Closeable;
import java.io.IOException;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;

public class MainBuss {
    private static MainBuss instance;
    private boolean stopReceiveData;
    private ConcurrentLinkedQueue<ProtocolBean> networkToDeviceQueue;
    public volatile boolean pingOneFinish;

    private SwVpnService swVpnService;
    private ExecutorService executorService;
    private ConcurrentHashMap<NetConnBean, BaseRunnable> threadMaps;
    ParcelFileDescriptor vpnInterface;
    private int reconnect = 0;
    private Timer timer;

    /**
     * Synchronized, so threads calling it at the same time all get the same single instance.
     */
    public static synchronized MainBuss getInstance() {
        if (instance == null) {
            instance = new MainBuss();
        }
        return instance;
    }

    private MainBuss() {

    }

    public int getReconnect() {
        return reconnect;
    }

    /**
     * Created on demand; after shutdown cancels and drops it, the next call makes a fresh Timer,
     * since a cancelled one cannot schedule again.
     */
    public Timer getTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        return timer;
    }

    public void setReconnect(int reconnect) {
        this.reconnect = reconnect;
    }

    public void init(SwVpnService swVpnService, ConcurrentLinkedQueue<ProtocolBean> networkToDeviceQueue, ExecutorService executorService) {
        this.swVpnService = swVpnService;
        this.networkToDeviceQueue = networkToDeviceQueue;
        this.executorService = executorService;
    }

    public void stopReceiveData() {
        this.stopReceiveData = true;
    }

    NetConnBean netConnBean;

    /**
     * Only the first non-null connection is stored, but each request uses the conn passed in. Once
     * any non-null conn has been seen, every later call submits a request.
     */
    public void allocateIpFromNode(NetConnBean conn, String accelerateAccountName, String accelerateToken) {
        if (netConnBean == null) {
            netConnBean = conn;
        }

        //分配IP，并完成用户登录
        if (this.netConnBean != null) {
            IpAllocationRunnable runnable = new IpAllocationRunnable(conn, accelerateAccountName, accelerateToken, networkToDeviceQueue);
            executorService.submit(runnable);
        }
    }

    public void startVpnThread(NetConnBean netConnBean, ParcelFileDescriptor vpnInterface) {
        this.vpnInterface = vpnInterface;
        VpnRunnable runnable = new VpnRunnable(netConnBean, networkToDeviceQueue, vpnInterface);
        if (threadMaps == null) {
            threadMaps = new ConcurrentHashMap<>();
        }
        // Keyed by the NetConnBean instance. Its equals and hashCode decide whether an earlier
        // runnable is replaced; the replaced one stops, so its loop reads no later tunnel.
        BaseRunnable replaced = threadMaps.put(netConnBean, runnable);
        if (replaced != null) replaced.stopThread();
        executorService.submit(runnable);
    }


    /**
     * 停止vpn需要清楚的资源有：vpn文件句柄
     * 停止所有socket连接
     * 停止异步发送接收消息的处理线程
     */
    public void stopVpn() {
        shutdown();
    }

    /**
     * Loops end through stopThread in cleanEnv rather than through the executor's interrupts,
     * because the base class's sleep swallows them.
     */
    public void shutdown() {
        LogUtil.i("MainBuss shutdown...");
        cleanMesQueueThreadPool();
        cleanEnv();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void cleanEnv() {
        cleanNativeVpn();
        cleanRunnableSocket();
        cleanNotification();
    }

    private void cleanRunnableSocket() {
        if (threadMaps != null && threadMaps.size() > 0) {
            // A ConcurrentHashMap can be iterated while other threads change it. The map is
            // cleared after every tracked runnable has been stopped.
            for (BaseRunnable value : threadMaps.values()) {
                if (value != null) {
                    value.stopThread();
                    // Closes every channel in the shared static map, so the first runnable's call
                    // already empties it for the rest.
                    value.disconnect();
                }
            }
            threadMaps.clear();
        }
        SwSocketChannelHandler.isUserClose = true;
        NettyChannelHandler.isUserClose = true;
    }

    private void cleanNativeVpn() {
        LogUtil.i("vpnInterface = " + vpnInterface);
        if (vpnInterface != null) {
            closeResources(vpnInterface);
        }
    }

    private void cleanMesQueueThreadPool() {
        // Drops only this reference; runnables already built keep the queue held in BaseRunnable's
        // static field.
        networkToDeviceQueue = null;
        ByteBufferPool.clear();
        if (executorService != null) {
            // A shut-down executor takes no new tasks, so init must supply a new one before
            // anything is started again.
            executorService.shutdownNow();
        }
    }

    private void cleanNotification() {
        if (swVpnService != null) {
            swVpnService.cleanNotification();
        }
    }

    /**
     * Each resource is closed in turn; an IOException from one is ignored and does not stop the
     * others.
     */
    private static void closeResources(Closeable... resources) {
        for (Closeable resource : resources) {
            try {
                resource.close();
            } catch (IOException e) {
                // Ignore
            }
        }
    }
}
