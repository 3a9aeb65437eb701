/*
 * Stand-in for the device's tun interface: a loopback socket pair. The app's end is handed out as
 * the tun's descriptor; the other end is the device's side, where packets go in and come out.
 */
package com.evredex.stubs;

import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

public class TunDevice {
    /** The settings of the builder that established this tun. */
    public final ShadowVpnServiceBuilder settings;
    private final SocketChannel appEnd;
    private final SocketChannel deviceEnd;
    private final ParcelFileDescriptor descriptor;

    private TunDevice(ShadowVpnServiceBuilder settings, SocketChannel appEnd, SocketChannel deviceEnd)
            throws IOException {
        this.settings = settings;
        this.appEnd = appEnd;
        this.deviceEnd = deviceEnd;
        File placeholder = File.createTempFile("tun", null);
        placeholder.deleteOnExit();
        final FileDescriptor fd = fileDescriptorOf(appEnd);
        descriptor = new ParcelFileDescriptor(
                ParcelFileDescriptor.open(placeholder, ParcelFileDescriptor.MODE_READ_WRITE)) {
            @Override
            public FileDescriptor getFileDescriptor() {
                return fd;
            }

            @Override
            public void close() throws IOException {
                TunDevice.this.close();
                super.close();
            }
        };
    }

    static TunDevice open(ShadowVpnServiceBuilder settings) throws IOException {
        try (ServerSocketChannel server = ServerSocketChannel.open()) {
            server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            SocketChannel app = SocketChannel.open(server.getLocalAddress());
            return new TunDevice(settings, app, server.accept());
        }
    }

    private static FileDescriptor fileDescriptorOf(SocketChannel channel) throws IOException {
        try {
            Method getFd = channel.getClass().getMethod("getFD");
            getFd.setAccessible(true);
            return (FileDescriptor) getFd.invoke(channel);
        } catch (ReflectiveOperationException e) {
            throw new IOException("the tun stand-in needs --add-opens java.base/sun.nio.ch=ALL-UNNAMED", e);
        }
    }

    ParcelFileDescriptor descriptor() {
        return descriptor;
    }

    /** A packet that an app on the device sends into the tunnel. */
    public void handIn(byte[] packet) throws IOException {
        deviceEnd.write(ByteBuffer.wrap(packet));
    }

    /** The bytes that came out of the tunnel to the device, waiting up to timeoutMillis for them. */
    public byte[] takeOut(long timeoutMillis) throws IOException {
        deviceEnd.configureBlocking(false);
        // Unlike a tun, where each read gives one whole packet, this socket is a byte stream, so
        // the bytes returned may hold several packets or only part of one.
        ByteBuffer buffer = ByteBuffer.allocate(65536);
        long end = System.currentTimeMillis() + timeoutMillis;
        while (buffer.position() == 0 && System.currentTimeMillis() < end) {
            if (deviceEnd.read(buffer) < 0) break;
            if (buffer.position() == 0) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        byte[] out = new byte[buffer.position()];
        buffer.flip();
        buffer.get(out);
        return out;
    }

    public boolean isOpen() {
        return appEnd.isOpen();
    }

    void close() throws IOException {
        deviceEnd.close();
        appEnd.close();
    }
}
