/*
 * Starts the server stand-ins on this machine, under the code's own host names, which the JVM's
 * hosts file (-Djdk.net.hosts.file=stubs/hosts) points at 127.0.0.1: the recharge gateway and the
 * SMC order server over HTTPS on port 443 (the certificate is in -Dstubs.keystore and trusted
 * through -Djavax.net.ssl.trustStore), and the Youni APK download over HTTP on port 80.
 */
package com.evredex.stubs;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Servers {
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static Servers running;

    public final RechargeGateway gateway = new RechargeGateway()
            .partner("0", "YOUR_MD5_KEY")
            .partner("800201", "YOUR_LOGIN_MD5_KEY");
    public final SmcOrderServer orders = new SmcOrderServer();
    /** Requests for the APK, so far. */
    public volatile int apkDownloads;

    private Servers() {
    }

    /** The servers of this JVM, started on first use. */
    public static synchronized Servers start() throws Exception {
        if (running == null) {
            Servers servers = new Servers();
            InetAddress loopback = InetAddress.getLoopbackAddress();
            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/gateway.do", servers.gateway);
            https.createContext("/order/create", servers.orders);
            https.start();
            HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
            final byte[] apk = placeholderApk();
            http.createContext("/download/android", exchange -> {
                servers.apkDownloads++;
                exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                exchange.sendResponseHeaders(200, apk.length);
                exchange.getResponseBody().write(apk);
                exchange.close();
            });
            http.start();
            running = servers;
        }
        return running;
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /** A zip that stands in for the Youni APK. */
    private static byte[] placeholderApk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write("<manifest package=\"com.quararex.youni\"/>".getBytes());
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
