/*
 * Transport-neutral connection: write a body, query its state, and disconnect.
 */
package com.evredex.vpn.io.common;

import java.nio.ByteBuffer;

public interface SwChannel {

    void write(ByteBuffer remainingBytes) throws Exception ;

    boolean isActive();

    boolean isOpen();

    boolean isWritable();

    boolean disconnect();

}
