/*
 * Builds client-mode SSLEngines that trust the certificates in a BKS keystore. init loads the
 * bundled push.bks asset with KEY and keeps the keystore, trust managers, SSLContext and engine in
 * static fields shared by the whole process. Each getSslEngine overload instead builds and returns
 * a fresh engine, one from the same asset and one from any stream and password. The context gets
 * no key managers, so no client certificate is offered, and it uses the default random source.
 */
package me.prisanix.push;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * 一些关于SSL的工具类
 */
public class SSL {

    /**
     * Keystore password for push.bks, used by init and the Context overload.
     */
    public static final char[] KEY = "<keystore-password>".toCharArray();

    public static KeyStore keyStore;
    public static SSLContext sslContext;
    public static SSLEngine sslEngine;
    public static TrustManager[] tms;

    public static void init(Context ctx) throws Exception {
        keyStore = KeyStore.getInstance("BKS");
        InputStream in = ctx.getAssets().open("push.bks");
        keyStore.load(in, KEY);

        TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
        tmf.init(keyStore);
        tms = tmf.getTrustManagers();

        sslContext = SSLContext.getInstance("SSL");
        sslContext.init(null, tms, null);
        sslEngine = sslContext.createSSLEngine();
        // Client mode must be set before the first handshake so the engine starts it as the
        // client.
        sslEngine.setUseClientMode(true);
    }

    /**
     * 获取SSLEngine
     * @return 返回 SSLEngine 对象
     */
    public static SSLEngine getSslEngine(Context context) throws Exception {
        // 获取SSL证书
        KeyStore keyStore = KeyStore.getInstance("BKS");
        InputStream in = context.getAssets().open("push.bks");
        keyStore.load(in, KEY);
        in.close();

        TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
        tmf.init(keyStore);
        TrustManager[] tms = tmf.getTrustManagers();

        SSLContext sslContext = SSLContext.getInstance("SSL");
        sslContext.init(null, tms, null);
        SSLEngine sslEngine = sslContext.createSSLEngine();
        sslEngine.setUseClientMode(true);
        return sslEngine;
    }

    public static SSLEngine getSslEngine(InputStream in, String keyPassword) throws Exception {
        // 获取SSL证书
        KeyStore keyStore = KeyStore.getInstance("BKS");
        keyStore.load(in, keyPassword.toCharArray());
        // Closes the caller's stream once the keystore is loaded, so it cannot be read again
        // afterwards.
        in.close();

        TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
        tmf.init(keyStore);
        TrustManager[] tms = tmf.getTrustManagers();

        SSLContext sslContext = SSLContext.getInstance("SSL");
        sslContext.init(null, tms, null);
        SSLEngine sslEngine = sslContext.createSSLEngine();
        sslEngine.setUseClientMode(true);
        return sslEngine;
    }

}
