/*
 * Sets up a VPN tunnel for chosen apps and feeds it packets returned by a remote node.
 * onStartCommand reads the node address, credentials, app list and display values from the Intent.
 * initBussRes then builds a queue and a thread pool, hands both to the MainBuss singleton,
 * requests a client address and starts Net2DeviceDataRunnable to drain the queue. When the node's
 * allocation reply arrives, startVpn builds the tun interface with that address, passes it to
 * MainBuss, and IP packets from the queue are written into it. Results reach the static listener,
 * and onDestroy stops the loop and releases the descriptor and pool.
 */
package com.evredex.vpn.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.evredex.vpn.ByteBufferPool;
import com.evredex.vpn.LogUtil;
import com.evredex.vpn.R;
import com.evredex.vpn.bean.NetConnBean;
import com.evredex.vpn.bean.ProtocolBean;
import com.evredex.vpn.open.SwAcceleratorListener;
import com.evredex.vpn.runnable.PingRunnable;
import com.evredex.vpn.runnable.VpnRunnable;

import java.io.Closeable;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SwVpnService extends VpnService {
    /**
     * The process id serves as the notification id; startForeground and cleanNotification both use
     * it, so the later notify replaces the foreground notice.
     */
    private static final int NOTIFICATION_ID = android.os.Process.myPid();
    /**
     * With prefix length 0 in createVpn, this route sends every IPv4 destination into the tunnel.
     */
    private static final String VPN_ROUTE = "0.0.0.0";
    public static final String BROADCAST_VPN_STATE = "com.evredex.vpn.VPN_STATE";
    private static final String TAG = "VPN";

    public static final int LENGTH_TOTAL_PROTOCOL_HEAD = 5;/**< *客户端发送收协议大小总长度 **/
    public static  final int  BODYSIZE_OFFSET_IN_HEAD = 3;/**< *客户端发送收协议,actual长度相对于开端偏移量 **/

    /**
     * Static so isRunning() can be read without a service instance; set in onStartCommand and
     * cleared in onDestroy, even if setup fails in between.
     */
    private static boolean isRunning = false;

    /**
     * Replaced by createVpn, which closes the earlier interface first; the receive loop writes
     * node packets into its descriptor.
     */
    private ParcelFileDescriptor vpnInterface = null;//vpnService 内部组件，设置一些网络路由等参数

    private ExecutorService executorService;//线程池
    private VpnRunnable vpnRunnable;

    /**
     *  与node节点通信
     */
    private ConcurrentLinkedQueue<ProtocolBean> networkToDeviceQueue;//vpn通道与node节点通信队列

    private Map<NetConnBean, PingRunnable> pingMaps;//与node节点ping连接socket

    /**
     * Volatile because onDestroy sets it on the main thread while Net2DeviceDataRunnable reads it
     * on a pool thread.
     */
    protected volatile boolean isStopReceive = false;
    private String host;

    private Integer port;

    private String packageNames;//需要加速app包名

    private String accelerateAccountName;
    private String accelerateToken;

    /**
     * Set from outside before starting; failCallback nulls it after the first failure, so only one
     * failure is reported and any later success goes unreported.
     */
    public static SwAcceleratorListener swAcceleratorListener;

    private String notificationId = "channelId";
    private String notificationName = "channelName";
    NotificationManager notificationManager;
    Notification.Builder builder;
    NetConnBean netConnBean;
    String gameName = "";//游戏名字
    int delay = 0;//用于显示在notifycation上
    int losePackage = 0;//用于显示在notifycation上丢包率
    boolean pingOneFinish;


    @Override
    public void onCreate() {
         super.onCreate();

         // Fetched here because setForeground needs it on every start.
         notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Touches the singleton early so it exists before initBussRes configures it.
        MainBuss.getInstance();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("SwVpnService", "enter onStartCommand...");
        isRunning = true;

        packageNames = intent.getStringExtra("packageNames");

        accelerateAccountName = intent.getStringExtra("accelerateAccountName");
        accelerateToken = intent.getStringExtra("accelerateToken");

        host = intent.getStringExtra("ip");

        // parseInt throws NumberFormatException if the extra is missing or not numeric, before any
        // resource is set up.
        port = Integer.parseInt(intent.getStringExtra("port"));

        gameName = intent.getStringExtra("gameName");   //获取游戏名字

        delay = intent.getIntExtra("delay", 0); //获取延时

        losePackage = intent.getIntExtra("losePackage", 0); //获取丢包率

        LogUtil.i("SwVpnService onStartCommand intent netAddress = " + host + ", port = " + port);
        LogUtil.i("SwVpnService onStartCommand intent account = " + accelerateAccountName);
        LogUtil.i("SwVpnService onStartCommand intent packageNames = " + packageNames);
        LogUtil.i("SwVpnService onStartCommand intent gameName = " + gameName + ",delay = " + delay + ",losePackage = " + losePackage);

        // Resources and the receive loop start before the foreground notification is posted.
        initBussRes();

        setForeground();

        return START_REDELIVER_INTENT; // 如果service进程被kill掉，系统会尝试重新创建service，并重新递送Intent对象, 期间Intent是最后一个Intent。
    }

    @Override
    public void onDestroy() {
        LogUtil.w(VpnService.class.getSimpleName() + " stopped");
        isRunning = false;
        // Ends the receive loop, then closes the tun descriptor and shuts the pool down.
        isStopReceive = true;
        cleanup();
        super.onDestroy();

            stopForeground(true);//删除 notificationManager的消息，true  Notification会被立即删除。

    }

    /**
     * 从队列中取出node节点返回的协议数据，写入vpn通道或处理ping和分配ip的包。
     */
    protected class Net2DeviceDataRunnable implements Runnable {
        @Override
        public void run() {
            // Consumer for networkToDeviceQueue; it dispatches on packet type and caches one
            // output channel across packets.
            FileChannel outChannel = null;
            try {
                FileDescriptor fileDescriptor = null;
                // poll returns null on an empty queue, and the loop simply tries again until
                // isStopReceive is set.
                while (!isStopReceive) {
                    ProtocolBean protocolBean = networkToDeviceQueue.poll();
                    if (null != protocolBean) {//node节点返回的协议数据。
                        try {
                            if (protocolBean.getPacketType() == ProtocolBean.PACKET_TYPE_IP) {//ip通信,是已经封装过客户端的本地网络数据包
                                // IP packets that arrive before startVpn has created the tunnel
                                // are dropped.
                                if (null == vpnInterface) {
                                    continue;
                                }
                                // The channel is reopened only when no descriptor is cached or the
                                // cached one is no longer valid, as after createVpn closes an old
                                // interface.
                                if (fileDescriptor == null || !fileDescriptor.valid()) {

                                    fileDescriptor = vpnInterface.getFileDescriptor();
                                    final FileOutputStream out = new FileOutputStream(fileDescriptor);
                                    outChannel = out.getChannel();


                                    if (outChannel == null) {
                                        LogUtil.e("vpnInterface is null");
                                        return;
                                    }
                                }
                               // Writes the bytes left in the packet's buffer, as returned by
                               // getRemainingBytes, straight into the tun device.
                               outChannel.write(protocolBean.getRemainingBytes());
                            } else if (protocolBean.getPacketType() == ProtocolBean.PACKET_TYPE_PING) {//ping包
                                // Only the first ping reply triggers an allocation request; the
                                // guard flag lives in MainBuss, not in this class's field.
                                if(!MainBuss.getInstance().pingOneFinish) {
                                    allocateIpFromNode(netConnBean);
                                    MainBuss.getInstance().pingOneFinish = true;
                                }
                            } else if (protocolBean.getPacketType() == ProtocolBean.PACKET_TYPE_ALLOCATION_IP) { //分配动态ip的包
                                ByteBuffer remainingBytes = protocolBean.getRemainingBytes();
                                // The first body byte is a result code: 1 to 3 report a failure
                                // and return, which ends the loop and closes the channel in
                                // finally; any other value is treated as success.
                                byte resultCode = remainingBytes.get();
                                LogUtil.i("allocation ip code result = " + resultCode);
                                if (resultCode == 1) {
                                    failCallback("获取动态IP时，请求频率过高");
                                    return;
                                } else if (resultCode == 2) {
                                    failCallback("获取动态IP时，数据请求失败");
                                    return;
                                } else if (resultCode == 3) {
                                    failCallback("获取动态IP时，授权失败");
                                    return;
                                }
                                // The rest of the body is the raw address: body size 5 gives 4
                                // bytes (IPv4), 17 gives 16 bytes (IPv6); other lengths make
                                // getByAddress throw, which the catch below logs.
                                byte[] ipArr = new byte[protocolBean.getBodySize() - 1];
                                remainingBytes.get(ipArr);
                                InetAddress clientInetAddress = InetAddress.getByAddress(ipArr);
                                String clientIp = clientInetAddress.getHostAddress();// getHostAddress() 才是地址，hostname 会反查成主机名。
                                LogUtil.i("allocate client ip = " + clientIp);
                                if (!TextUtils.isEmpty(clientIp)) {
                                    // Each allocation reply rebuilds the tunnel with the new
                                    // address.
                                    startVpn(clientIp);
                                } else {
                                    LogUtil.e("can't obtain client ip from server");//无法从服务器获取客户端ip
                                }

                            } else {
                                LogUtil.e("can't support packetType = " + protocolBean.getPacketType());
                            }

                        } catch (Exception e) {
                            // Errors are caught per packet, so one bad packet is logged and the
                            // loop keeps polling.
                            LogUtil.e("vpnService receive data ," + "but transform error");
                            LogUtil.e("getMessage: " + e.getMessage());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs for both normal exit and the early returns above.
                closeResources(outChannel);
            }

        }
    }
    /**
     * 初始化加速中需要用到的资源.
     */
    private void initBussRes() {

        // Cleanup comes first so a repeated or redelivered start closes the previous tunnel and
        // shuts the previous pool down.
        cleanup();

        netConnBean = new NetConnBean(host, port);

        networkToDeviceQueue = new ConcurrentLinkedQueue<>();

        // A SynchronousQueue holds no tasks, so each submit goes straight to a thread; one core
        // thread stays, extra threads are unbounded and idle ones die after 300 seconds.
        executorService = new ThreadPoolExecutor(1, Integer.MAX_VALUE,
                300L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                Executors.defaultThreadFactory(),
                new ThreadPoolExecutor.DiscardOldestPolicy());

        // MainBuss must receive the queue and pool before the allocation request below uses them.
        MainBuss.getInstance().init(this,networkToDeviceQueue,executorService);

        //ping节点获取客户端ip
        MainBuss.getInstance().allocateIpFromNode(netConnBean,accelerateAccountName,accelerateToken);
        // The consumer is submitted last, after the request, and reads the same queue MainBuss was
        // given.
        executorService.submit(new Net2DeviceDataRunnable());
    }


    private void allocateIpFromNode(NetConnBean netConnBean){

        // Called from the receive loop on the first ping reply, reusing the account and token
        // stored in onStartCommand.
        MainBuss.getInstance().allocateIpFromNode(netConnBean,accelerateAccountName,accelerateToken);
    }

    /**
     * 创建vpnInterface,客户度与服务器端 与node节点通信的连接
     *
     * @param clientIp
     */
    private void startVpn(String clientIp) {

        // createVpn returns null when establish fails or an exception occurs, which the branch
        // below handles.
        vpnInterface = createVpn(clientIp);
        // vpnInterface holds an opened File Descriptor (fd)
        if (vpnInterface != null) {
            if (this.protect(vpnInterface.getFd())) {
                Log.i(TAG, "vpn can't protected");
                failCallback("vpn can't protected");
                return;
            }
        } else {
            LogUtil.e("start vpn fail");
            return;
        }
        LogUtil.i("new interface: " + clientIp);
        //设置当前存活的节点net
        MainBuss.getInstance().startVpnThread(netConnBean, vpnInterface);
        //设置vpn启动后回调.
        successCallback();
    }
    /**
     * Called only at the end of startVpn; does nothing if no listener is set or failCallback
     * already cleared it.
     */
    void successCallback(){
        if(null != swAcceleratorListener){
            swAcceleratorListener.success();
        }
    }

    /**
     * 设置vpn启动失败回调
     * @param failMessage
     */
    public static void failCallback(String failMessage){
        // Static so the receive loop and createVpn can call it; MainBuss is stopped before the
        // listener hears of the failure.
        MainBuss.getInstance().stopVpn();
        if(null != swAcceleratorListener){
            swAcceleratorListener.fail(failMessage);
            swAcceleratorListener = null;
        }
    }

    /**
     * 停止vpnRunnable线程
     */
    private void stopVpn() {
        if (null != vpnRunnable) {
            vpnRunnable.stopThread();
        }

    }

    public static boolean isRunning() {
        return isRunning;
    }


    /**
     * 停止VpnService时，清空资源.
     */
    private void cleanup() {
        // The queue is dropped here; initBussRes creates a new one afterwards.
        this.networkToDeviceQueue = null;
        ByteBufferPool.clear();

        // 关闭流
        if (vpnInterface != null) {
            closeResources(vpnInterface);
        }
        //关闭线程池
        if (executorService != null) {
            // shutdownNow interrupts running tasks; the field is kept, so a later cleanup calls it
            // again on an already stopped pool.
            executorService.shutdownNow();
        }
    }

    /**
     * Closes each argument in turn; an IOException from one is ignored so the rest still close.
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

    /**
     * 创建vpn通道.
     *
     * @param clientIp
     * @return vpn通道的文件描述符
     */
    private ParcelFileDescriptor createVpn(String clientIp) {
        try {
            // An existing tunnel is closed before a new one is built for the new address.
            if (null != vpnInterface) {
                vpnInterface.close();
            }
            Builder vpnBuilder = new Builder();
            // Prefix 32 assigns exactly one host address to the tun interface.
            vpnBuilder.addAddress(clientIp, 32);
            vpnBuilder.addRoute(VPN_ROUTE, 0);
            // The app filter must be applied before establish, which fixes the builder's settings.
            interceptPackages(vpnBuilder);

            vpnBuilder.setMtu(4096);

            //设置dns服务器
            vpnBuilder.addDnsServer("114.114.114.114");

            // establish returns null if the service has not been prepared for VPN use.
            vpnInterface = vpnBuilder.setSession(getString(R.string.app_name)).establish();
        } catch (Exception e) {
            // Any exception here stops MainBuss and notifies the listener, and the method then
            // returns the current field value.
            failCallback("create vpn error");
            LogUtil.e("create vpn error");
        }
        return vpnInterface;
    }

    private void interceptPackages(Builder vpnBuilder) {
        // With no app list, only this app is excluded, so its own traffic does not loop back into
        // the tunnel.
        if(TextUtils.isEmpty(packageNames)){
            try {
                vpnBuilder.addDisallowedApplication(this.getPackageName());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }else{
            // The list is split on "&&": "a.b&&c.d" gives two allowed apps.
            String[] allowToProxyPackageNames = packageNames.split("&&");
            for(String allowToProxyPackageName : allowToProxyPackageNames){
                LogUtil.i(allowToProxyPackageName + "is ready to access vpn...");
                try {
                    vpnBuilder.addAllowedApplication(allowToProxyPackageName);
                } catch (PackageManager.NameNotFoundException e) {
                    // Missing packages are logged and skipped; if none are installed, no allow
                    // list reaches the builder.
                    LogUtil.e(allowToProxyPackageName + "isn't installed...");
                }
            }
        }
    }

    /**
     * 用于在statubar（状态栏显示Notification）
     */
    private void setForeground() {
        //android 8.0需要设置渠道消息
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later the channel must exist before startForeground posts a
            // notification that names it.
            NotificationChannel channel = new NotificationChannel(notificationId, notificationName, NotificationManager.IMPORTANCE_HIGH);

            //最后在notificationmanager中创建该channel
            notificationManager.createNotificationChannel(channel);
        }

        // Makes the service foreground so the system is less likely to kill it while the tunnel
        // runs.
        startForeground(NOTIFICATION_ID, getNotification());
    }

    /**
     * 获取notification定义的布局
     *
     * @return notification
     */
    private Notification getNotification() {
        RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.layout_notification);


        remoteView.setTextViewText(R.id.tv_app_name , "泡泡加速器");
        remoteView.setTextViewText(R.id.tv_game_name , "正在加速 " + gameName);
        remoteView.setViewVisibility(R.id.tv_delay_lose,View.VISIBLE);
        // With delay 35 and losePackage 2 this shows "延时 35ms   丢包率 2 %".
        remoteView.setTextViewText(R.id.tv_delay_lose , "延时 "+delay + "ms " + "  丢包率 " + losePackage + " %");
        remoteView.setImageViewResource(R.id.iv_game_logo, R.drawable.paopao_launcher);

        Intent intent = new Intent();
        // The target activity is named by class string, so this intent resolves only if that class
        // exists in this package.
        intent.setClassName(this, "com.evredex.paopao.accelerator.MainActivity");
        // The builder is kept in a field so cleanNotification can reuse it; the second
        // setSmallIcon call replaces the first.
        builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, 0))//可以直接跳到主界面
                .setContentTitle("泡泡加速器")//状态栏上的标题
                .setSmallIcon(R.drawable.paopao_launcher) //图标将在状态栏和通知抽屉窗口中显示
                .setCustomContentView(remoteView)
                .setPriority(Notification.PRIORITY_HIGH)//优先级
                .setWhen(System.currentTimeMillis())
               ;

        //android 8.0需要设置不同渠道消息
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Must match the channel created in setForeground.
            builder.setChannelId(notificationId);
        }
        // The flags field is then assigned, not combined, so only FLAG_AUTO_CANCEL stays set.
        Notification notification = builder.build();

        //点击后自动取消
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        return notification;
    }

    /**
     * 更改消息栏显示
     */
    public void cleanNotification() {
        // Does nothing if getNotification has never run.
        if(builder == null){
            return;
        }
        builder.setContentText("游戏加速已停止");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later the custom view is replaced with one that hides the delay and
            // loss line.
            RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.layout_notification);

            remoteView.setTextViewText(R.id.tv_app_name, "泡泡加速器");
            remoteView.setTextViewText(R.id.tv_game_name,"游戏加速已停止");
            remoteView.setViewVisibility(R.id.tv_delay_lose, View.GONE);
            // The built result is discarded here; the builder keeps the new view for the build
            // below.
            builder.setCustomContentView(remoteView).build();
        }
        Notification notification = builder.build();
        // Posting under the same id replaces the earlier foreground notice instead of adding a
        // second one.
        notificationManager.notify(NOTIFICATION_ID, notification);

        stopForeground(true);  // true 之前用startForeground(促使notification显示在顶部栏)启动service,现在notification消失,service可正常被杀掉
    }


}
