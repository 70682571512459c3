package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.view.accessibility.AccessibilityManager;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's settings (language, the local cipher key) and small device helpers that the plugins share.
 */
public final class AppPreferences {
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_CIPHER = "data_cipher_key";
    private static final long VERSION_CHECK_INTERVAL = 30 * 60 * 1000L;

    private AppPreferences() {
    }

    private static Context app() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }

    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** "sc", "tc" or "en": the language chosen in the app, else the system's. Never null. */
    public static String getLanguage() {
        return getLanguage(app());
    }

    public static String getLanguage(Context context) {
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_LANGUAGE, null);
        if ("sc".equals(language) || "tc".equals(language) || "en".equals(language)) {
            return language;
        }
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        if (!"zh".equals(locale.getLanguage())) {
            return "en";
        }
        String country = locale.getCountry();
        return "HK".equals(country) || "TW".equals(country) || "MO".equals(country)
                || "Hant".equals(locale.getScript()) ? "tc" : "sc";
    }

    public static String getCurrentLanguage(Context context) {
        return getLanguage(context);
    }

    public static void setLanguage(Context context, String language) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_LANGUAGE, language).apply();
    }

    /** "landscape" or "portrait"; anything else lets the sensor decide. */
    public static void setOrientation(Activity activity, String orientation) {
        if ("landscape".equalsIgnoreCase(orientation)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ("portrait".equalsIgnoreCase(orientation)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /** A pause of an activity that is closing is no pause of the page under it. */
    public static boolean shouldSkip(Activity activity) {
        return activity.isFinishing();
    }

    /** The version check is due unless the last resource update succeeded within the last 30 minutes. */
    public static boolean shouldCheckVersion(Context context) {
        long lastSuccess = context.getSharedPreferences("SplashActivity", Context.MODE_PRIVATE).getLong("K_UpdateSuccessTimes", 0L);
        return System.currentTimeMillis() - lastSuccess > VERSION_CHECK_INTERVAL;
    }

    public static void openNetworkSettings(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), requestCode);
    }

    public static boolean isNetworkConnected(Context context) {
        return !"none".equals(networkType(context));
    }

    /** "wifi", "cellular", "ethernet", "other" or "none". */
    public static String getNetworkType(Activity activity) {
        return networkType(activity);
    }

    private static String networkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = manager == null ? null
                : manager.getNetworkCapabilities(manager.getActiveNetwork());
        if (capabilities == null) {
            return "none";
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "wifi";
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "cellular";
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return "ethernet";
        }
        return "other";
    }

    public static boolean isScreenReaderEnabled() {
        AccessibilityManager manager = (AccessibilityManager) app().getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    /** The app's folders, by name. */
    public static JSONObject getAllPaths(Context context) {
        JSONObject paths = new JSONObject();
        paths.put("filesDir", context.getFilesDir().getPath());
        paths.put("cacheDir", context.getCacheDir().getPath());
        File external = context.getExternalFilesDir(null);
        paths.put("externalFilesDir", external == null ? null : external.getPath());
        return paths;
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        out.flush();
    }

    /** The file's bytes in Base64. */
    public static String encodeFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            copy(in, out);
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
    }

    /** SHA-256 in hex. */
    public static String digest(byte[] data) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** AES-GCM under the app's own random key; Base64 of IV and cipher text. */
    public static String encrypt(String plain) throws GeneralSecurityException {
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, cipherKey(), new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String encrypted) throws GeneralSecurityException {
        byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, cipherKey(), new GCMParameterSpec(128, in, 0, 12));
        return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
    }

    private static synchronized SecretKeySpec cipherKey() {
        SharedPreferences prefs = app().getSharedPreferences("app_cipher", Context.MODE_PRIVATE);
        String key = prefs.getString(KEY_CIPHER, null);
        if (key == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            key = Base64.encodeToString(bytes, Base64.NO_WRAP);
            prefs.edit().putString(KEY_CIPHER, key).commit();
        }
        return new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES");
    }
}
