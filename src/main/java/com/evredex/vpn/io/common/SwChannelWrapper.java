/*
 * Base SwChannel whose state queries all return false and whose write does nothing, so subclasses
 * override what they support and implement disconnect.
 */
package com.evredex.vpn.io.common;

import java.nio.ByteBuffer;

public abstract class SwChannelWrapper implements SwChannel {



    @Override
    public boolean isOpen() {
        return false;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isWritable() {
        return false;
    }

    @Override
    public void write(ByteBuffer remainingBytes) throws Exception {

    }

}
