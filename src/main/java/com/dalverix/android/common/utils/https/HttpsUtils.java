/*
 * Builds an SSL socket factory and its matching X.509 trust manager. The trusted certificates are
 * given as streams, and an optional client key store supplies key managers. Any security or I/O
 * failure is wrapped in IllegalStateException.
 */
package com.dalverix.android.common.utils.https;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * HTTPS 配置：信任给定的证书；没有给证书时使用系统默认的信任
 */
public class HttpsUtils {

    /**
     * The factory and trust manager are returned together, so a client can be configured with
     * both.
     */
    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    /** certificates：信任的 X.509 证书；keyStoreFile/password：客户端证书库（平台默认格式）。均可为 null */
    public static SSLParams getSslSocketFactory(InputStream[] certificates, InputStream keyStoreFile, String password) {
        try {
            KeyStore trustStore = null;
            // The given certificates replace the system trust. When none are given, trustStore
            // stays null and the factory initialises with the platform's default trust.
            if (certificates != null && certificates.length > 0) {
                trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                trustStore.load(null, null);
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                for (int i = 0; i < certificates.length; i++) {
                    // Aliases are "cert0", "cert1" and so on, in array order. The streams are read
                    // but not closed here.
                    trustStore.setCertificateEntry("cert" + i, factory.generateCertificate(certificates[i]));
                }
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trustStore);
            KeyManager[] keyManagers = null;
            if (keyStoreFile != null) {
                // The same password unlocks the store and its keys. A null password becomes an
                // empty array.
                char[] pw = password == null ? new char[0] : password.toCharArray();
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                keyStore.load(keyStoreFile, pw);
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keyStore, pw);
                keyManagers = kmf.getKeyManagers();
            }
            SSLParams params = new SSLParams();
            // If several X509 trust managers are returned, the last one is kept.
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    params.trustManager = (X509TrustManager) tm;
                }
            }
            SSLContext context = SSLContext.getInstance("TLS");
            // A null SecureRandom makes SSLContext use its default source.
            context.init(keyManagers, new TrustManager[]{params.trustManager}, null);
            params.sSLSocketFactory = context.getSocketFactory();
            return params;
        } catch (GeneralSecurityException | IOException e) {
            // Checked errors become unchecked, so callers need no throws clause.
            throw new IllegalStateException("HTTPS 配置失败", e);
        }
    }
}
