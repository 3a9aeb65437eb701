/*
 * Socket factory for the Apache HTTP client that produces TLS sockets. The sockets come from an
 * SSLContext that is created on first use and then reused, built around DefaultTrustManager and
 * with no client key managers. connectSocket either takes a socket passed in or creates one,
 * optionally binds it locally, connects using the connection timeout from HttpParams, and then
 * applies the read timeout. The layered createSocket wraps TLS around a socket that is already
 * connected.
 */
package com.evredex.rechargesdk.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TlsSocketFactory implements LayeredSocketFactory, SocketFactory
{
	// SSL 上下文对象
	private SSLContext sslContext = null;

	/**
	 * 创建SSL上下文对象
	 */
	private static SSLContext createSslContext() throws IOException{
		try {
			SSLContext ctx = SSLContext.getInstance("TLS");
			// The null key managers mean no client certificate is offered, and the null
			// SecureRandom leaves the choice of randomness source to the provider.
			ctx.init(null,new TrustManager[] { new DefaultTrustManager() },null);
			return ctx;
		}
		catch(Exception ex) {
			// Any failure, such as a missing algorithm or a keystore error, becomes an IOException
			// that carries only the original message.
			throw new IOException(ex.getMessage());
		}
	}

	/**
	 * 获取SSL上下文对象，如果没有建立，则先建立
	 */
	private SSLContext getSslContext() throws IOException{
		// The context is built lazily on the first socket request; after that, every socket from
		// this factory comes from the same context.
		if (null == this.sslContext) {
			this.sslContext = createSslContext();
		}
		return this.sslContext;
	}

	@Override
	public boolean isSecure(Socket sock) throws IllegalArgumentException
	{
		// Every socket this factory produces is TLS, so the client is told the connection is
		// secure whatever socket is passed.
		return true;
	}

	/**
	 * 连接到服务器，在处理数据的时候会被调用
	 */
	@Override
	public Socket connectSocket(Socket sock, String host, int port,InetAddress localAddress, int localPort, HttpParams params) throws IOException{
		// get connection timeout
		int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
		// get soConnection timeout
		int soTimeout = HttpConnectionParams.getSoTimeout(params);
		// create socket address object
		InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
		// create ssl socket
		SSLSocket sslsock = (SSLSocket)((sock != null) ? sock : createSocket());
		// if client address is specified, bind client-end address to this socket
		if ((localAddress != null) || (localPort > 0)) {
			// If only a local address is given, port 0 lets the system pick a free local port.
			int bindPort = (localPort > 0) ? localPort : 0;
			sslsock.bind(new InetSocketAddress(localAddress, bindPort));
		}
		// connecting to the server
		sslsock.connect(remoteAddress, connTimeout);
		// set soConnection timeout
		sslsock.setSoTimeout(soTimeout);
		// The read timeout is set after the connection is made, so it applies to reads, while
		// connTimeout applies only to the connect call.
		return sslsock;
	}

	/**
	 * 创建一个Ssl Socket对象
	 */
	@Override
	public Socket createSocket() throws IOException {
		// The socket is returned unconnected; connectSocket then binds and connects it.
		return getSslContext().getSocketFactory().createSocket();
	}

	/**
	 * 创建一个Ssl Socket对象
	 */
	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		// Layers TLS over an existing socket; when autoClose is true, closing the TLS socket also
		// closes the one underneath.
		return getSslContext().getSocketFactory().createSocket(socket, host,port, autoClose);
	}

	/**
	 * 判断当前SSL Socket工厂与另一个对象是否相等
	 */
	@Override
	public boolean equals(Object obj) {
		// All instances of exactly this class compare equal, while subclasses do not, because
		// getClass is compared rather than instanceof.
		return ((obj != null) && obj.getClass().equals(TlsSocketFactory.class));
	}

	/**
	 * 获取当前SSL Socket工厂的哈希值
	 */
	@Override
	public int hashCode() {
		// The hash comes from the class object, so it matches equals: every equal instance has the
		// same hash code.
		return TlsSocketFactory.class.hashCode();
	}
}
