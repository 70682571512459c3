/*
 * Builds OkHttp clients that have fixed timeouts and an in-memory cookie jar keyed by host.
 * buildClient returns the given client unchanged when SSL is off. Otherwise it decodes a CA
 * certificate and a client keystore with its password, all read from the "agree_shell_config"
 * preferences, and turns them into SslSettings through SslHelper. buildSslClient starts from ready
 * SslSettings, may apply asset pinning through PinningHelper, and stores its result in
 * defaultClient as well as returning it.
 */
package app.download;

import android.content.Context;

import com.brarator.sme.plugins.HttpPlugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import logging.ErrorLogger;

import app.net.AuthInterceptor;
import app.net.Base64Decoder;

public abstract class HttpClientFactory {

    /**
     * Starts as a plain client with 60-second connect and read timeouts and is overwritten by each
     * buildSslClient call.
     */
    private static OkHttpClient defaultClient = new OkHttpClient.Builder().
            connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();

    /**
     * When enableSsl is false no preferences are read; when true the client argument is ignored
     * and a fresh one is built.
     */
    public static OkHttpClient buildClient(Context context, boolean enableSsl, OkHttpClient client) {
        if (!enableSsl)
            return client;
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();

        InputStream[] inputStreamArray = null;
        InputStream clientStream = null;
        SslHelper.SslSettings sslSettings = null;
        try {
            // A one-element array, because createSslSettings accepts several CA streams but only
            // the "ca" preference supplies one here.
            inputStreamArray = new InputStream[1];
            PreferenceStore loginPreference = new PreferenceStore(context, "agree_shell_config");

            String sCaCrt = loginPreference.readValue("ca");
            String sServerCrt = loginPreference.readValue("client");
            String sCapassword =  loginPreference.readValue("ClientCertifiCatePassword");

            inputStreamArray[0] = Base64Decoder.decodeToStream(sCaCrt);
            clientStream = Base64Decoder.decodeToStream(sServerCrt);

            sslSettings = SslHelper.createSslSettings(inputStreamArray, clientStream, sCapassword);
        } catch (Exception e) {
            ErrorLogger.log(e);
            sslSettings = null;
        }
        builder.connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS);
        // sslSettings is null when decoding or createSslSettings threw; the client then keeps
        // OkHttp's default TLS setup but still gets the timeouts, interceptor and cookie jar.
        if (sslSettings != null) {
            builder.sslSocketFactory(sslSettings.socketFactory, sslSettings.trustManager);
        }
        builder.connectTimeout(60L, TimeUnit.SECONDS)
                .addInterceptor(new AuthInterceptor());
        builder.cookieJar(new CookieJar() {
            // Cookies are held only in memory, keyed by httpUrl.host(). Each response replaces the
            // list stored under its key instead of merging with it.
            private final HashMap cookieStore = new HashMap(); // Map<String, List<Cookie>>

            @Override
            public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {  // Save Cookie from HttpUrl
                this.cookieStore.put(httpUrl.host(), list);
            }

            /*
            Load cookies from HashMap, where cookies stored by saveFromResponse above
             */
            @Override
            public List<Cookie> loadForRequest(HttpUrl httpUrl) {
                List<Cookie> list = (List<Cookie>) this.cookieStore.get(httpUrl.host());
                // An unknown host gets an empty list rather than null, since OkHttp expects a list
                // from loadForRequest.
                return list != null ? list : new ArrayList();
            }
        });
        return builder.build();
    }

    /**
     * Unlike buildClient, uses 120-second timeouts and adds no AuthInterceptor; the socket factory
     * is set only when settings, its factory and its trust manager are all non-null.
     */
    public static OkHttpClient buildSslClient(SslHelper.SslSettings settings) {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS);
        if (settings != null && settings.socketFactory != null && settings.trustManager != null) {
            builder.sslSocketFactory(settings.socketFactory, settings.trustManager);
        }
        // Runs after the settings' factory is set, so a successful pinning call replaces it with
        // one trusting only the bundled .cer assets; if pinning fails before that point the
        // earlier factory stays.
        if (HttpPlugin.sEnableSSLPinning) {
            PinningHelper.applyPinning(builder);
        }
        // createSslSettings leaves hostnameVerifier null, so with its output OkHttp's default
        // verifier stays in place.
        HostnameVerifier hostnameVerifier = settings != null ? settings.hostnameVerifier : null;
        if (hostnameVerifier != null) {
            builder.hostnameVerifier(hostnameVerifier);
        }
        builder.cookieJar(new CookieJar() {
            private final HashMap cookieStore = new HashMap(); // Map<String, List<Cookie>>

            @Override
            public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) { // Save Cookie from HttpUrl
                this.cookieStore.put(httpUrl.host(), list);
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl httpUrl) {
                List<Cookie> list = (List<Cookie>) this.cookieStore.get(httpUrl.host());
                return list != null ? list : new ArrayList();
            }
        });
        // The assignment makes the newest SSL client the shared defaultClient as well as the
        // return value.
        return defaultClient = builder.build();
    }
}
