/*
 * Stand-in for the accelerator node (a game's server side, not to be had here), on 127.0.0.1. It
 * speaks the frames of ProtocolBean: a 5-byte header (type, encryption, compression, 2-byte body
 * size) and the body. It answers a ping (type 1) and a heartbeat (type 3), logs a user in and
 * allocates an IPv4 address from its pool (type 2), and relays IP packets (type 0) to the client
 * that holds the destination address.
 */
package com.evredex.stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class NodeServer implements AutoCloseable {
    public static final byte LOGIN_OK = 0, LOGIN_TOO_OFTEN = 1, LOGIN_NO_ADDRESS = 2, LOGIN_REFUSED = 3;
    private static final long MIN_LOGIN_INTERVAL = 3000;

    private final ServerSocket server;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Long> lastLogin = new ConcurrentHashMap<>();
    private final Deque<String> pool = new ArrayDeque<>();
    private final Map<String, Socket> clients = new ConcurrentHashMap<>();
    /** The bodies of the type-0 frames received. */
    public final List<byte[]> packets = new CopyOnWriteArrayList<>();

    /** A node on a free port of 127.0.0.1 that allocates from 10.8.0.2 up to 10.8.0.(1 + poolSize). */
    public NodeServer(int poolSize) throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        for (int i = 2; i < 2 + poolSize; i++) {
            pool.add("10.8.0." + i);
        }
        Thread acceptor = new Thread(this::accept, "node-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Lets accountName log in with token. */
    public NodeServer account(String accountName, String token) {
        tokens.put(accountName, token);
        return this;
    }

    /** Sends an IP packet to the client that holds address, as a type-0 frame. */
    public boolean send(String address, byte[] packet) throws IOException {
        Socket client = clients.get(address);
        if (client == null) return false;
        write(client, 0, packet);
        return true;
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread reader = new Thread(() -> serve(socket), "node-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                int type = in.readUnsignedByte();
                in.readUnsignedByte();
                in.readUnsignedByte();
                byte[] body = new byte[in.readUnsignedShort()];
                in.readFully(body);
                switch (type) {
                    case 0:
                        packets.add(body);
                        relay(body);
                        break;
                    case 1:
                    case 3:
                        write(s, type, new byte[0]);
                        break;
                    case 2:
                        write(s, 2, login(s, body));
                        break;
                    default:
                        break;
                }
            }
        } catch (IOException e) {
            clients.values().remove(socket);
        }
    }

    /** The body [name length][name][token length][token] gives [code] or [0][IPv4 address]. */
    private synchronized byte[] login(Socket socket, byte[] body) throws IOException {
        ByteBuffer buffer = ByteBuffer.wrap(body);
        byte[] name = new byte[buffer.get() & 0xFF];
        buffer.get(name);
        byte[] token = new byte[buffer.get() & 0xFF];
        buffer.get(token);
        String account = new String(name, StandardCharsets.UTF_8);
        if (!new String(token, StandardCharsets.UTF_8).equals(tokens.get(account))) {
            return new byte[] {LOGIN_REFUSED};
        }
        long now = System.currentTimeMillis();
        Long last = lastLogin.put(account, now);
        if (last != null && now - last < MIN_LOGIN_INTERVAL) {
            return new byte[] {LOGIN_TOO_OFTEN};
        }
        String address = pool.poll();
        if (address == null) {
            return new byte[] {LOGIN_NO_ADDRESS};
        }
        clients.put(address, socket);
        byte[] ip = InetAddress.getByName(address).getAddress();
        return ByteBuffer.allocate(5).put(LOGIN_OK).put(ip).array();
    }

    /** An IPv4 packet goes to the client that holds its destination address (bytes 16 to 19). */
    private void relay(byte[] packet) throws IOException {
        if (packet.length >= 20 && (packet[0] >> 4) == 4) {
            byte[] destination = new byte[4];
            System.arraycopy(packet, 16, destination, 0, 4);
            send(InetAddress.getByAddress(destination).getHostAddress(), packet);
        }
    }

    private static void write(Socket socket, int type, byte[] body) throws IOException {
        byte[] frame = ByteBuffer.allocate(5 + body.length)
                .put((byte) type).put((byte) 0).put((byte) 0).putShort((short) body.length).put(body).array();
        OutputStream out = socket.getOutputStream();
        synchronized (socket) {
            out.write(frame);
            out.flush();
        }
    }

    /** Drops the connections of the clients that are logged in, without a close frame. */
    public void dropClients() throws IOException {
        for (Socket client : clients.values()) {
            client.close();
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
        dropClients();
    }
}
