// Stand-in for the bank's mPaaS gateway (a server that can't be had); see README "Stand-ins" and HOST.md section 2.
package gateway;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * What the splash asks the gateway: the newest client version ("mpaas.upgrade.check"), the offline-package list
 * ("mpaas.nebula.appList") with the packages it zips from the folders it serves (packageRoot/appId/version/...,
 * fetched as GET /packages/appId/version.amr), and the switch configuration ("mpaas.config.get").
 */
public class SplashOperations {
    private final File packageRoot;
    private final Map<String, String> config = new ConcurrentHashMap<>();
    private volatile String newestVersion;
    private volatile boolean forced;
    private String baseUrl;

    public SplashOperations(File packageRoot) {
        this.packageRoot = packageRoot;
    }

    /** Makes version the newest client version; forced answers 206, else 204. */
    public void setNewestVersion(String version, boolean forced) {
        this.newestVersion = version;
        this.forced = forced;
    }

    public void putConfig(String key, String value) {
        config.put(key, value);
    }

    public void registerOn(GatewayServer server) {
        server.register("mpaas.upgrade.check", (body, headers) -> checkVersion(body.getString("clientVersion")));
        server.register("mpaas.nebula.appList", (body, headers) -> appList(server));
        server.register("mpaas.config.get", (body, headers) -> new JSONObject(new java.util.HashMap<>(config)));
        server.registerFiles("/packages/", this::packageZip);
    }

    private JSONObject checkVersion(String clientVersion) {
        JSONObject answer = new JSONObject();
        if (newestVersion == null || compare(newestVersion, clientVersion) <= 0) {
            answer.put("resultStatus", 200);
            return answer;
        }
        answer.put("resultStatus", forced ? 206 : 204);
        answer.put("upgradeVersion", newestVersion);
        answer.put("downloadURL", "/client/" + newestVersion + ".apk");
        answer.put("guideMemo", "version " + newestVersion);
        return answer;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    /** Every appId/version folder; the newest version of each app. */
    private JSONObject appList(GatewayServer server) {
        JSONArray data = new JSONArray();
        File[] apps = packageRoot.listFiles(File::isDirectory);
        for (File app : apps == null ? new File[0] : apps) {
            String newest = null;
            File[] versions = app.listFiles(File::isDirectory);
            for (File version : versions == null ? new File[0] : versions) {
                if (newest == null || compare(version.getName(), newest) > 0) {
                    newest = version.getName();
                }
            }
            if (newest != null) {
                JSONObject entry = new JSONObject();
                entry.put("app_id", app.getName());
                entry.put("version", newest);
                entry.put("package_url", server.baseUrl() + "/packages/" + app.getName() + "/" + newest + ".amr");
                data.add(entry);
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("data", data);
        return answer;
    }

    /** "appId/version.amr": the zip of that folder, or null. */
    private byte[] packageZip(String path) throws IOException {
        if (!path.endsWith(".amr") || path.contains("..")) {
            return null;
        }
        File folder = new File(packageRoot, path.substring(0, path.length() - 4));
        if (!folder.isDirectory()) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            add(zip, folder, "");
        }
        return bytes.toByteArray();
    }

    private static void add(ZipOutputStream zip, File file, String name) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            for (File child : children == null ? new File[0] : children) {
                add(zip, child, name.isEmpty() ? child.getName() : name + "/" + child.getName());
            }
            return;
        }
        zip.putNextEntry(new ZipEntry(name));
        zip.write(Files.readAllBytes(file.toPath()));
        zip.closeEntry();
    }
}
