/*
 * Swaps the process-wide HttpsURLConnection default socket factory and hostname verifier for ones
 * built on a TLS context, and can put the previous defaults back. The context trusts a single
 * X.509 certificate read from a given file, or the platform's default trust store when no usable
 * file or certificate is given. One shared instance from getInstance keeps the defaults saved on
 * the first enable, so restoreDefaults only has something to restore after an enable has reached
 * the point of installing its own defaults. Errors are logged, not thrown.
 */
package com.huawei.gameqos.util.net;

import com.huawei.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import com.huawei.gameqos.config.QosConfig;

public class SslConfigurator {
    public static final String NETWORK_TAG = "network";

    public static final String PROTOCOL_HTTPS = "HTTPS";
    public static final String PROTOCOL_HTTPS_LOWER = "https";

    private static SslConfigurator instance = null;
    /**
     * Holds the defaults that were in place before the first successful enable; restoreDefaults
     * reinstalls them.
     */
    private SSLSocketFactory originalSocketFactory;
    private HostnameVerifier originalVerifier;
    private QosConfig transferItem;

    /**
     * Locking on the class makes concurrent first calls create only one instance.
     */
    public static SslConfigurator getInstance() {
        synchronized (SslConfigurator.class) {
            if (instance == null) {
                instance = new SslConfigurator();
            }
            return instance;
        }
    }

    public void setTransferItem(QosConfig transferItem) {
        this.transferItem = transferItem;
    }

    public void enableSsl(String protocol) {
        enableSslWithCertificate(protocol, null);
    }

    /**
     * Does nothing if no enable has yet saved the originals.
     */
    public void restoreDefaults() {
        if (originalSocketFactory != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(originalSocketFactory);
        }
        if (originalVerifier != null) {
            HttpsURLConnection.setDefaultHostnameVerifier(originalVerifier);
        }
    }

    /**
     * Https Request
     */
    public void enableSslWithCertificate(String protocol, File certificationFile) {
        Logger.log(NETWORK_TAG, "enablSSL ");
        if (!(protocol.startsWith(PROTOCOL_HTTPS) || protocol.startsWith(PROTOCOL_HTTPS_LOWER))) {
            return;
        }

        String algorithm = TrustManagerFactory.getDefaultAlgorithm();
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null file, a missing file or a directory falls back to the platform's default
            // trust store.
            if (certificationFile == null || certificationFile.isDirectory() || !certificationFile.exists()) {
                Logger.log(NETWORK_TAG, "enablSSL certification file is not exits ");
                TrustManagerFactory factory = TrustManagerFactory.getInstance(algorithm);
                // Initializing with a null KeyStore makes the factory use the default trust
                // anchors.
                factory.init((KeyStore) null);
                sslContext.init(null, factory.getTrustManagers(), new SecureRandom());
            } else {
                Logger.log(NETWORK_TAG, "enablSSL certification file is not null " + certificationFile.getAbsolutePath());
                // loadKeyStore is called twice, so the file is read and parsed once for this test
                // and again for the factory; a parse failure also falls back to default trust.
                if (loadKeyStore(certificationFile) != null) {
                    TrustManagerFactory factory = TrustManagerFactory.getInstance(algorithm);
                    factory.init(loadKeyStore(certificationFile));
                    sslContext.init(null, factory.getTrustManagers(), new SecureRandom());
                } else {
                    TrustManagerFactory factory = TrustManagerFactory.getInstance(algorithm);
                    factory.init((KeyStore) null);
                    sslContext.init(null, factory.getTrustManagers(), new SecureRandom());
                }
            }

            // Originals are captured only while not both saved, so a second enable does not record
            // this class's own factory as the original.
            if (originalSocketFactory == null || originalVerifier == null) {
                originalSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
                originalVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            }
            // Applies to every HttpsURLConnection opened afterwards in the process, not just this
            // component's.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // Hostname checks are delegated to the saved original verifier, so only the
                    // trust source changes.
                    return originalVerifier.verify(hostname, session);
                }
            });
        } catch (NoSuchAlgorithmException e) {
            // Every throwing call comes before the defaults are replaced, so on any failure the
            // previous defaults stay in place.
            Logger.log(NETWORK_TAG, "enablSSL NoSuchAlgorithmException" + e.toString());
        } catch (KeyManagementException e) {
            Logger.log(NETWORK_TAG, "enablSSL KeyManagementException" + e.toString());
        } catch (KeyStoreException error) {
            Logger.log(NETWORK_TAG, "enablSSL KeyStoreException" + error.toString());
        }
    }

    /**
     * Load certification file
     *
     * @param certFile X.509 certificate file
     * @return key store holding the certificate, or null on failure
     */

    private KeyStore loadKeyStore(File certFile) {
        if (certFile == null) {
            return null;
        }

        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(certFile);
            // Reads a single X.509 certificate from the start of the file.
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Certificate ca = null;
            try {
                ca = cf.generateCertificate(fileInputStream);
            } catch (CertificateException error) {
                Logger.log(NETWORK_TAG, "read certificatio exception  " + error.toString());
                return null;
            } finally {
                // Closing and nulling the stream here keeps the outer finally from closing it a
                // second time.
                fileInputStream.close();
                fileInputStream = null;
            }

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty in-memory store, which then trusts exactly the
            // one certificate stored under the alias "ca".
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);
            return keyStore;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            Logger.log(NETWORK_TAG, "read certificatio NoSuchAlgorithmException  " + e.toString());
        } catch (KeyStoreException e) {
            Logger.log(NETWORK_TAG, "read certificatio KeyStoreException  " + e.toString());
        } catch (CertificateException e) {
            Logger.log(NETWORK_TAG, "read certificatio CertificateException  " + e.toString());
        } catch (IOException e) {
            Logger.log(NETWORK_TAG, "read certificatio IOException  " + e.toString());
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e1) {

                }
            }
        }

        // Reached only after a caught failure; the caller then falls back to default trust.
        return null;
    }


}
