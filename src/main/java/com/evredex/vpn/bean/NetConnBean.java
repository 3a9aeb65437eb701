/*
 * Holds an immutable host and port pair with value-based equals and hashCode, so two beans for the
 * same node match in hash-based collections.
 */
package com.evredex.vpn.bean;

/**
 * Address of a node: host and port. Equal addresses are equal beans.
 */
public class NetConnBean {
    private final String host;
    private final int port;

    public NetConnBean(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null.
        if (!(o instanceof NetConnBean)) return false;
        NetConnBean that = (NetConnBean) o;
        return port == that.port && (host == null ? that.host == null : host.equals(that.host));
    }

    @Override
    public int hashCode() {
        // A null host hashes as 0: host null and port 443 give 443.
        return (host == null ? 0 : host.hashCode()) * 31 + port;
    }
}
