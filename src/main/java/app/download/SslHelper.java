/*
 * Builds TLS socket factories and trust managers for OkHttp. createSslSettings combines CA
 * certificate streams with a BKS client keystore. When the CA streams yield trust managers, a
 * server chain is checked against the platform store and then those CAs; otherwise the platform
 * trust manager is used alone. installAssetCertificates instead gathers every .cer asset at the
 * asset root and under certificates/ into a keystore and sets a socket factory trusting only those
 * on the builder.
 */
package app.download;

import android.content.res.AssetManager;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import logging.ErrorLogger;

import okhttp3.OkHttpClient;

public abstract class SslHelper {
    
    /**
     * Result of createSslSettings, read through its public fields; hostnameVerifier is not filled
     * by this class.
     */
    public static class SslSettings {
        public SSLSocketFactory socketFactory;

        public X509TrustManager trustManager;

        public HostnameVerifier hostnameVerifier;
    }

    /**
     * A missing or unreadable keystore leaves keyManagers null, so SSLContext.init falls back to
     * the provider's default key managers. Checked JSSE lookup failures are rethrown as
     * AssertionError, which a catch of Exception does not intercept.
     */
    public static SslSettings createSslSettings(InputStream[] inputStreams, InputStream inputStream, String password) {
        SslSettings result = new SslSettings();
        try {
            TrustManager[] trustManagers = createTrustManagers(inputStreams);
            KeyManager[] keyManagers = createKeyManagers(inputStream, password);
            SSLContext context = SSLContext.getInstance("TLS");
            X509TrustManager trustManager = null;
            // trustManagers is null both when no streams were given and when reading a CA
            // certificate failed; either way only the platform store is used.
            if (trustManagers != null) {
                trustManager = new FallbackTrustManager(findX509TrustManager(trustManagers));
            } else {
                // no configured CA: fall back to the platform's trusted certificates
                TrustManagerFactory systemFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                systemFactory.init((KeyStore) null);
                trustManager = findX509TrustManager(systemFactory.getTrustManagers());
            }
            // The same trust manager goes into the context and into result.trustManager, since
            // OkHttp takes both and they should agree.
            context.init(keyManagers, new TrustManager[]{trustManager}, null);
            result.socketFactory = context.getSocketFactory();
            result.trustManager = trustManager;
            return result;
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Assets come from the launcher application's context. Names are matched case-sensitively on
     * the text after the last dot: "root.cer" is taken, but "root.CER" and "cer" are not.
     */
    public static void installAssetCertificates(OkHttpClient.Builder mBuilder) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        AssetManager assetManager = LauncherApplicationAgent.getInstance().getApplicationContext().getAssets();
        String[] names = assetManager.list("");
        List<String> crtNames = new ArrayList<String>();
        if (names != null) {
            for (String name : names) {
                int extensionDot = name.lastIndexOf('.');
                if (extensionDot != -1 && name.substring(extensionDot).equals(".cer")) {
                    crtNames.add(name);
                }
            }
        }
        // Files in this folder are opened by their path from the asset root, for example
        // certificates/a.cer.
        String[] certificates = assetManager.list("certificates");
        if (certificates != null) {
            for (String certificate : certificates) {
                int extensionDot = certificate.lastIndexOf('.');
                if (extensionDot != -1 && certificate.substring(extensionDot).equals(".cer")) {
                    crtNames.add("certificates/".concat(certificate));
                }
            }
        }
        // With no matching assets the keystore stays empty, so the installed trust manager has no
        // CA to chain to.
        int length = crtNames.size();
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null, null) creates an empty in-memory keystore instead of reading one.
        keyStore.load(null, null);
        InputStream[] certStreams = new InputStream[length];
        try {
            // All streams are opened before any is parsed; if an open fails, the finally block
            // closes those already opened and skips the null slots.
            for (int i = 0; i < crtNames.size(); ++i) {
                InputStream inputStream = LauncherApplicationAgent.getInstance().getApplicationContext().getAssets().open(crtNames.get(i));
                certStreams[i] = new BufferedInputStream(inputStream);
            }
            for (int i = 0; i < length; ++i) {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                try {
                    Certificate cert = certificateFactory.generateCertificate(certStreams[i]);
                    // Aliases run CA0, CA1, … in list order, root assets first;
                    // generateCertificate reads only the first certificate in each file.
                    keyStore.setCertificateEntry("CA" + i, cert);
                } finally {
                    certStreams[i].close();
                }
            }
        } finally {
            closeAll(certStreams);
        }
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
        // OkHttp keeps only the last socket factory set on a builder, so this replaces any set
        // earlier.
        mBuilder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagerFactory.getTrustManagers()[0]);
    }

    /**
     * Returns null when the stream or password is missing or when loading the BKS keystore fails;
     * the same password unlocks the keystore and its private key.
     */
    private static KeyManager[] createKeyManagers(InputStream inputStream, String str) {
        if (inputStream != null && str != null) {
            try {
                KeyStore keyStore = KeyStore.getInstance("BKS");
                keyStore.load(inputStream, str.toCharArray());
                KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagerFactory.init(keyStore, str.toCharArray());
                return keyManagerFactory.getKeyManagers();
            } catch (KeyStoreException e) {
                ErrorLogger.log(e);
            } catch (NoSuchAlgorithmException e) {
                ErrorLogger.log(e);
            } catch (UnrecoverableKeyException e) {
                ErrorLogger.log(e);
            } catch (CertificateException e) {
                ErrorLogger.log(e);
            } catch (IOException e) {
                ErrorLogger.log(e);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        return null;
    }

    /**
     * Each stream is read as one X.509 certificate through the BC provider and stored under alias
     * "0", "1", …. Any failure is logged and yields null, so createSslSettings falls back to the
     * platform store.
     */
    private static TrustManager[] createTrustManagers(InputStream... inputStreams) {
        if (inputStreams == null || inputStreams.length <= 0) {
            return null;
        }
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509", "BC");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null);
            int index = 0;
            for (InputStream inputStream : inputStreams) {
                int nextIndex = index + 1;
                keyStore.setCertificateEntry(Integer.toString(index),
                        (X509Certificate) certificateFactory.generateCertificate(inputStream));
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
                index = nextIndex;
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            return trustManagerFactory.getTrustManagers();
        } catch (NoSuchAlgorithmException e) {
            ErrorLogger.log(e);
        } catch (CertificateException e) {
            ErrorLogger.log(e);
        } catch (KeyStoreException e) {
            ErrorLogger.log(e);
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            closeAll(inputStreams);
        }
        return null;
    }

    /**
     * Skips null slots and ignores close failures, so every remaining stream still gets a close
     * attempt; createTrustManagers returns before its try block on a null array, so none reaches
     * here.
     */
    private static void closeAll(InputStream[] streams) {
        for (InputStream stream : streams) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Returns the first X509TrustManager in array order, or null when there is none.
     */
    private static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }

    /**
     * Accepts a server chain if either the platform store or the configured CA trust manager
     * accepts it. The platform is tried first, and only its CertificateException triggers the
     * second check, whose own exception then propagates.
     */
    private static class FallbackTrustManager implements X509TrustManager {

        private X509TrustManager systemTrustManager;
        private X509TrustManager pinnedTrustManager;

        /**
         * A default-algorithm factory initialised with a null keystore loads the platform's system
         * CA store.
         */
        public FallbackTrustManager(X509TrustManager pinnedTrustManager)
                throws KeyStoreException, NoSuchAlgorithmException {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            TrustManager[] trustManagers = tmf.getTrustManagers();
            systemTrustManager = findX509TrustManager(trustManagers);
            this.pinnedTrustManager = pinnedTrustManager;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
            // not implemented for client mode
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            try {
                systemTrustManager.checkServerTrusted(chain, authType);
            } catch (CertificateException e) {
                pinnedTrustManager.checkServerTrusted(chain, authType);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
