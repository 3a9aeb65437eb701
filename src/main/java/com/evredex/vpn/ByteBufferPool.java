package com.evredex.vpn;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Buffers for the frames to the node: a 4096-byte MTU packet behind the 5-byte header.
 */
public class ByteBufferPool {
    /**
     * 4101 bytes: 4096 for the packet plus the 5-byte frame header.
     */
    private static final int BUFFER_SIZE = 4096 + 5;
    private static final ConcurrentLinkedQueue<ByteBuffer> pool = new ConcurrentLinkedQueue<>();

    public static ByteBuffer acquire() {
        // A polled buffer is returned as it is. Only an empty pool allocates.
        ByteBuffer buffer = pool.poll();
        if (buffer == null) {
            buffer = ByteBuffer.allocateDirect(BUFFER_SIZE);
        }
        return buffer;
    }

    public static void clear() {
        // Drops the pooled buffers, so later acquire calls allocate fresh ones.
        pool.clear();
    }
}
