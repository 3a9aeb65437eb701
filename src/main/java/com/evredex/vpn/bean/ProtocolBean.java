/*
 * Holds one parsed protocol packet: the type, encryption and compression bytes and body size from
 * the header, plus the body bytes. NettyChannelHandler fills it from each received frame and hands
 * it to an SwChannelListener.
 */
package com.evredex.vpn.bean;

import java.nio.ByteBuffer;

public class ProtocolBean {

    /**
     * Packet type codes; heartbeat and channel-close packets are handled inside the read handler,
     * and the other types reach the listener.
     */
    public static final int PACKET_TYPE_IP = 0;
    public static final int PACKET_TYPE_PING = 1;
    public static final int PACKET_TYPE_ALLOCATION_IP = 2;
    public static final int PACKET_TYPE_HEARTBEAT = 3;
    public static final int PACKET_TYPE_CHANNEL_CLOSE = 4;

    byte packetType;
    byte encryptionType;
    byte compressionType;
    /**
     * Signed, so a size field above 32767 reads as negative.
     */
    short bodySize;
    /**
     * Holds a copy of the frame's body, independent of the Netty buffer it came from.
     */
    ByteBuffer remainingBytes;


    public byte getPacketType() {
        return packetType;
    }

    public void setPacketType(byte packetType) {
        this.packetType = packetType;
    }

    public byte getEncryptionType() {
        return encryptionType;
    }

    public void setEncryptionType(byte encryptionType) {
        this.encryptionType = encryptionType;
    }

    public byte getCompressionType() {
        return compressionType;
    }

    public void setCompressionType(byte compressionType) {
        this.compressionType = compressionType;
    }

    public short getBodySize() {
        return bodySize;
    }

    public void setBodySize(short bodySize) {
        this.bodySize = bodySize;
    }

    public ByteBuffer getRemainingBytes() {
        return remainingBytes;
    }

    public void setRemainingBytes(ByteBuffer remainingBytes) {
        this.remainingBytes = remainingBytes;
    }

    /**
     * remainingBytes prints its position, limit and capacity, not its content.
     */
    @Override
    public String toString() {
        return "ProtocolBean{" +
                "packetType=" + packetType +
                ", encryptionType=" + encryptionType +
                ", compressionType=" + compressionType +
                ", bodySize=" + bodySize +
                ", remainingBytes=" + remainingBytes +
                '}';
    }
}
