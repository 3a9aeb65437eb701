/*
 * Opens TCP connections to a server with Netty and turns the framed byte stream into ProtocolBean
 * packets for an SwChannelListener. connectServer checks host and port, builds a pipeline of
 * logging, length-field framing, idle detection and NettyReadHandler on one shared event loop
 * group, then blocks until connected, returning a NettyChannel, or null after calling fail.
 * NettyReadHandler forwards data packets, handles heartbeats and close notices itself, and closes
 * the channel when a heartbeat sent after a long read silence gets no answer within 2 s. An
 * unexpected drop schedules a reconnect through MainBuss, up to 15 in a row.
 */
package com.evredex.vpn.io.netty;

import android.text.TextUtils;

import com.evredex.vpn.LogUtil;
import com.evredex.vpn.bean.NetConnBean;
import com.evredex.vpn.bean.ProtocolBean;
import com.evredex.vpn.io.common.SwChannel;
import com.evredex.vpn.io.common.SwChannelHandler;
import com.evredex.vpn.io.common.SwChannelListener;
import com.evredex.vpn.runnable.HeartbeatRunnable;
import com.evredex.vpn.service.MainBuss;
import com.evredex.vpn.service.SwVpnService;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.WriteBufferWaterMark;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.logging.LoggingHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class NettyChannelHandler implements SwChannelHandler {

    /**
     * Static, so every connection this class opens runs on the same event loop threads.
     */
    private static NioEventLoopGroup eventLoopGroup = new NioEventLoopGroup();

    /**
     * In seconds: reader and writer idle fire after 120 s, all-idle after 120 * 3 / 2 = 180 s.
     */
    private static final int READER_IDLE_TIME = 120;

    /**
     * Static, so one value covers all connections: channelInactive skips the reconnect while it is
     * true, and each successful connect sets it back to false.
     */
    public static boolean isUserClose = false;

    @Override
    public SwChannel connectServer(final String host, final Integer port, final SwChannelListener channelListener) {
        if (TextUtils.isEmpty(host)){
            channelListener.fail("host is null");
            return null;
        }

        // Only null and negative ports are rejected here; a port above 65535 makes the
        // InetSocketAddress constructor below throw, outside the try block.
        if (port == null || port < 0) {
            channelListener.fail("port is incorrect");
            return null;
        }

        LogUtil.i("netty start to connect remote server[" + host + ":" + port + "]...");

        Bootstrap bootstrap = new Bootstrap();
        // With this water mark the channel reports not writable once more than 64 KiB waits to be
        // sent, and writable again only below 32 KiB; a connect gives up after 3000 ms.
        bootstrap
                .group(eventLoopGroup)
                .channel(NioSocketChannel.class)
                .remoteAddress(new InetSocketAddress(host, port))
                .option(ChannelOption.SO_KEEPALIVE, true)//长连接
                .option(ChannelOption.TCP_NODELAY, true)//关闭延迟
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 3000)//超时
                .option(ChannelOption.WRITE_BUFFER_WATER_MARK, new WriteBufferWaterMark(32 * 1024, 64 * 1024))//高低水位
                .handler(new ChannelInitializer<Channel>() {
                    @Override
                    protected void initChannel(Channel ch) throws Exception {
                        // Inbound bytes are framed before the idle handler and NettyReadHandler,
                        // so the read handler sees whole frames only. The decoder reads a 2-byte
                        // length at BODYSIZE_OFFSET_IN_HEAD, adjusts and strips nothing, so a
                        // frame spans offset plus 2 plus that length, header included; frames over
                        // 4096 bytes are rejected.
                        ch.pipeline()
                                .addLast(new LoggingHandler(LogLevel.INFO))
                                .addLast(new LengthFieldBasedFrameDecoder(4096, SwVpnService.BODYSIZE_OFFSET_IN_HEAD, 2, 0, 0))//解码器，每个连接一个
                                .addLast("keep-connection",new IdleStateHandler(READER_IDLE_TIME,READER_IDLE_TIME,READER_IDLE_TIME * 3/2, TimeUnit.SECONDS))
                                .addLast(new NettyReadHandler(host,port,channelListener));
                    }
                });

        try {
            // sync blocks the calling thread until the connect succeeds or fails and rethrows the
            // failure cause, which the catch below turns into a fail callback.
            ChannelFuture connectFuture = bootstrap.connect().sync();

            LogUtil.i("connect to server["+host+":"+port+"] success");
            isUserClose = false;
            return new NettyChannel(connectFuture.channel());

        } catch (Exception exception) {
            LogUtil.e("netty connect fail");

            exception.printStackTrace();

            LogUtil.e("connect to server["+host+":"+port+"] fail");

            channelListener.fail("connect to server fail");

            return null;
        }
    }



    /**
     * Built with auto-release on: each frame is released after channelRead0, since remainingBytes
     * holds a copy of its body.
     */
    public class NettyReadHandler extends SimpleChannelInboundHandler<ByteBuf>{

        /**
         * Pending heartbeat-timeout timer, set by setTimeoutReconnect and nulled when a heartbeat
         * arrives or once it fires.
         */
        Timer timer;
        String host;
        Integer port;
        SwChannelListener channelListener;
        NetConnBean netConnBean;
        /**
         * Set by a server close packet; channelInactive reads it to report a server-side close
         * instead of reconnecting, then clears it.
         */
        boolean isServerClose;

        public NettyReadHandler(String host, Integer port, SwChannelListener channelListener) {
            super(true);
            this.host = host;
            this.port = port;
            this.channelListener = channelListener;
            this.netConnBean = new NetConnBean(this.host,this.port);
        }

        @Override
        public void channelRead0(ChannelHandlerContext ctx, ByteBuf byteBuf) {

            // Frames shorter than the protocol header come back null and are dropped; auto-release
            // still frees them.
            ProtocolBean protocolBean = resolveMessage(byteBuf);

            if (protocolBean == null){
                return;
            }

            // Heartbeat and close packets are consumed here and never reach the listener; a
            // heartbeat also stops the pending 2 s close timer.
            if (protocolBean.getPacketType() == ProtocolBean.PACKET_TYPE_HEARTBEAT){
                LogUtil.i("receive heartbeat data...");

                if (timer != null){
                    LogUtil.i("receive heartbeat,and cancel reconnect timer");
                    timer.cancel();
                    timer = null;
                }
            } else if (protocolBean.getPacketType() == ProtocolBean.PACKET_TYPE_CHANNEL_CLOSE){
                LogUtil.w("remote server actively close the channel");

                isServerClose = true;

            } else {

                if (protocolBean.getPacketType() == ProtocolBean.PACKET_TYPE_PING){
                    LogUtil.i("receive ping data...");
                }

                channelListener.read(protocolBean);
            }

        }

        @Override
        public void channelInactive(final ChannelHandlerContext ctx) {
            try {
                LogUtil.w("netty is inactive");

                // The count lives in MainBuss and is shared across connections. Below 15 a
                // reconnect is scheduled and the count raised: at 14 it schedules and stores 15,
                // and the next drop at 15 reports failure and resets to 0.
                int num = MainBuss.getInstance().getReconnect();

                LogUtil.d("reconnect num is  "+ num);

                if (!isServerClose && !isUserClose){
                    LogUtil.i("netty is reconnect...");

                    if (num < 15){

                        // After 5000 ms allocateIpFromNode runs with this connection's host and
                        // port, on MainBuss's timer thread rather than the event loop.
                        MainBuss.getInstance().getTimer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                MainBuss.getInstance().allocateIpFromNode(netConnBean,null,null);
                            }
                        },5000);

                        num++;

                        MainBuss.getInstance().setReconnect(num);
                    } else {
                        SwVpnService.failCallback("长时间未传递有效数据，服务器主动断开加速连接");

                        MainBuss.getInstance().setReconnect(0);
                    }

                } else {
                    LogUtil.w("the channel is normally closed ,so data can't send in the future ");

                    // A server close reports failure to SwVpnService while a user close only logs;
                    // the flag is cleared either way.
                    if (isServerClose){
                        SwVpnService.failCallback("长时间未传递有效数据，服务器主动断开加速连接");
                    }

                    isServerClose = false;
                }

                super.channelInactive(ctx);
            } catch (Exception e){
                e.printStackTrace();

                LogUtil.i("netty is disconnect...");

                SwVpnService.failCallback("服务器断开连接");
            }
        }

        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
            super.userEventTriggered(ctx, evt);

            if (evt instanceof IdleStateEvent) {
                IdleStateEvent event = (IdleStateEvent)evt;

                //读超时
                if(event.state().equals(IdleState.READER_IDLE)){
                    LogUtil.w("client not receive data from server for a long time");

                    // After 120 s without reads, a heartbeat is written from this handler's
                    // context, passing outward through the handlers before it, and then the 2 s
                    // close timer is armed.
                    ctx.writeAndFlush(Unpooled.copiedBuffer(new HeartbeatRunnable().packageBuffer()));

                    setTimeoutReconnect(ctx);
                }
                //写超时
                else if(event.state().equals(IdleState.WRITER_IDLE)){
                    LogUtil.w("client not write data for a long time");
                }
                //读写超时
                else if(event.state().equals(IdleState.ALL_IDLE)){
                    LogUtil.w("All Idle");
                }
            }
        }

        /**
         * Arms a one-shot timer that closes the channel 2000 ms later unless a heartbeat cancels
         * it; the close triggers channelInactive, which reconnects unless a user or server close
         * was flagged.
         */
        private void setTimeoutReconnect(final ChannelHandlerContext ctx){
            // The local final copy lets the task cancel its own timer even after channelRead0 has
            // nulled or replaced the field.
            final Timer reconnectTimer = new Timer();
            timer = reconnectTimer;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    //关闭当前channel
                    LogUtil.w("heartbeat is timeout,and close local channel");
                    ctx.channel().close();
                    // Its one task done, the timer's thread ends.
                    reconnectTimer.cancel();

                    timer = null;
                }
            },2000);
        }
    }

    /**
     * Reads the type, encryption and compression bytes and a big-endian short size, then copies
     * all bytes left in the frame as the body, so a 105-byte frame gives 100 body bytes. The size
     * is stored as read, not checked against the body.
     */
    private ProtocolBean resolveMessage(ByteBuf byteBuf) {
        if (byteBuf == null || byteBuf.readableBytes() < SwVpnService.LENGTH_TOTAL_PROTOCOL_HEAD){
            return null;
        }

        ProtocolBean bean = new ProtocolBean();

        byte packetType = byteBuf.readByte();
        byte encryptionType = byteBuf.readByte();
        byte compressionType = byteBuf.readByte();
        short bodySize = byteBuf.readShort();

        bean.setPacketType(packetType);
        bean.setEncryptionType(encryptionType);
        bean.setCompressionType(compressionType);
        bean.setBodySize(bodySize);
        // A copy of the body from the current reader index, so it stays valid after the frame
        // buffer is released.
        bean.setRemainingBytes(ByteBuffer.wrap(ByteBufUtil.getBytes(byteBuf)));

        return bean;
    }
}
