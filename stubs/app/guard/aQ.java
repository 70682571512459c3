// Stand-in for the app-shielding SDK (not served here); see README "Stand-ins".
package app.guard;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Malware scanner: reads a list of package names (a JSON array of strings) from an http(s) URL or a file and
 * reports the installed packages it names. A list that can't be downloaded is reported with a(String); a file
 * that can't be read or parsed is only logged.
 */
public class aQ {
    private static final String TAG = "ShieldScan";

    public void a(Context context, String urlOrPath, ba listener) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Thread(() -> scan(app, urlOrPath, listener), "shield-scan").start();
    }

    void scan(Context context, String urlOrPath, ba listener) {
        boolean remote = urlOrPath.startsWith("http://") || urlOrPath.startsWith("https://");
        String list;
        try {
            list = remote ? download(urlOrPath) : read(new FileInputStream(urlOrPath));
        } catch (IOException e) {
            if (remote) {
                listener.a(String.valueOf(e));
            } else {
                Log.w(TAG, "can't read " + urlOrPath, e);
            }
            return;
        }
        try {
            listener.a(installed(context, new JSONArray(list)));
        } catch (JSONException e) {
            Log.w(TAG, "not a list of package names: " + urlOrPath, e);
        }
    }

    static ItemList installed(Context context, JSONArray names) {
        PackageManager pm = context.getPackageManager();
        ItemList hits = new ItemList();
        for (int i = 0; i < names.length(); i++) {
            String name = names.optString(i, "");
            if (name.isEmpty()) {
                continue;
            }
            try {
                PackageInfo info = pm.getPackageInfo(name, 0);
                hits.add(new ItemEntry(name, String.valueOf(info.versionName)));
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return hits;
    }

    /**
     * The list is fetched from this machine: system property "shield.list.url" stands for the bank's address the app
     * passes (not reachable here). Unset, the download fails and the app falls back to its packaged list.
     */
    static String download(String url) throws IOException {
        String local = System.getProperty("shield.list.url");
        if (local == null) {
            throw new IOException("no list address on this machine (shield.list.url) for " + url);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(local).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            return read(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
