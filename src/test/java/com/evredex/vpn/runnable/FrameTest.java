/*
 * Checks the byte frames that the VPN runnables build and how NettyChannelHandler behaves against
 * a local NodeServer. bytes reads each frame from the ByteBuffer returned by packageBuffer. The
 * connection tests set NettyChannelHandler.isUserClose before disconnecting. The send test closes
 * its own channel in the middle of a send and expects the runnable's thread to end within three
 * seconds.
 */
package com.evredex.vpn.runnable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evredex.stubs.NodeServer;
import com.evredex.vpn.bean.NetConnBean;
import com.evredex.vpn.bean.ProtocolBean;
import com.evredex.vpn.io.common.SwChannel;
import com.evredex.vpn.io.common.SwChannelListener;
import com.evredex.vpn.io.netty.NettyChannelHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentLinkedQueue;

@RunWith(RobolectricTestRunner.class)
public class FrameTest {

    private static byte[] bytes(ByteBuffer buffer) {
        // Sized by remaining, so only the bytes between position and limit are copied, and the
        // position ends at the limit.
        byte[] out = new byte[buffer.remaining()];
        buffer.get(out);
        return out;
    }

    @Test
    public void loginFrameCarriesNameAndTokenBehindTheHeader() {
        byte[] frame = bytes(new IpAllocationRunnable(new NetConnBean("127.0.0.1", 1), "player", "secret", null)
                .packageBuffer());
        // Expected layout: type byte 2, two zero bytes, a big-endian short length of 14, then each
        // string prefixed by a one-byte length. 14 is 1+6 for the name plus 1+6 for the token, and
        // 5 header bytes plus 14 give the 19 allocated.
        ByteBuffer expected = ByteBuffer.allocate(19).put((byte) 2).put((byte) 0).put((byte) 0).putShort((short) 14)
                .put((byte) 6).put("player".getBytes(StandardCharsets.UTF_8))
                .put((byte) 6).put("secret".getBytes(StandardCharsets.UTF_8));
        assertArrayEquals(expected.array(), frame);
    }

    @Test
    public void oneHandlerConnectsASecondTime() throws Exception {
        SwChannelListener listener = new SwChannelListener() {
            @Override
            public void fail(String msg) {
                // Any connection failure reported to the listener fails the test at once.
                throw new AssertionError(msg);
            }

            @Override
            public void read(ProtocolBean readBuffer) {
            }
        };
        try (NodeServer node = new NodeServer(1)) {
            NettyChannelHandler handler = new NettyChannelHandler();
            // Both connects go through the same handler instance, and both channels must be active
            // together.
            SwChannel first = handler.connectServer("127.0.0.1", node.port(), listener);
            SwChannel second = handler.connectServer("127.0.0.1", node.port(), listener);
            assertTrue(first.isActive() && second.isActive());
            NettyChannelHandler.isUserClose = true;
            first.disconnect();
            second.disconnect();
        }
    }

    @Test
    public void aChannelThatClosesWhileSendingEndsTheSend() throws Exception {
        try (NodeServer node = new NodeServer(1)) {
            BaseRunnable sender = new BaseRunnable(new NetConnBean("127.0.0.1", node.port()), new ConcurrentLinkedQueue<>()) {
                @Override
                NetConnBean createConnBean() {
                    return netConnBean;
                }

                @Override
                ByteBuffer packageBuffer() {
                    // Closes the channel and sleeps 200 ms so the close has happened before a
                    // heartbeat frame is returned for sending.
                    NettyChannelHandler.isUserClose = true;
                    getChannel().disconnect();
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                    return new HeartbeatRunnable().packageBuffer();
                }
            };
            Thread thread = new Thread(sender);
            thread.start();
            // The join is bounded at three seconds; a thread still alive after it means the closed
            // channel did not end the send.
            thread.join(3000);
            assertFalse(thread.isAlive());
        }
    }

    @Test
    public void heartbeatIsAnEmptyTypeThreeFrame() {
        byte[] frame = bytes(new HeartbeatRunnable().packageBuffer());
        // A heartbeat is type byte 3 followed by zero bytes and a zero length, so the whole frame
        // is the 5-byte header.
        assertArrayEquals(new byte[] {3, 0, 0, 0, 0}, frame);
        assertEquals(5, frame.length);
    }
}
