// Stand-in for the bank's mPaaS gateway (a server that can't be had); see README "Stand-ins" and HOST.md section 2.
package gateway;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The shield's two services: the malware list (a JSON array of package names, GET /shield/encryptMalware.json, the
 * address the app's scanner takes from system property "shield.list.url") and the event report
 * ("com.calveria.shield.report": header primary/secondary and body carry the same URL-encoded event text).
 */
public class ShieldOperations {
    public static final String LIST_PATH = "/shield/encryptMalware.json";

    private volatile List<String> malware = Arrays.asList("com.example.malware.banker", "com.example.malware.overlay");
    private final List<String> reports = new ArrayList<>();

    /** The package names the list serves from now on. */
    public void setMalwareList(String... packageNames) {
        malware = Arrays.asList(packageNames);
    }

    /** Each report received so far, URL-decoded, in order. */
    public synchronized List<String> reports() {
        return new ArrayList<>(reports);
    }

    public void registerOn(GatewayServer server) {
        server.registerFiles("/shield/", path -> "encryptMalware.json".equals(path)
                ? new JSONArray(new ArrayList<Object>(malware)).toJSONString().getBytes(StandardCharsets.UTF_8) : null);
        server.register("com.calveria.shield.report", (body, headers) -> report(body));
    }

    private synchronized JSONObject report(JSONObject request) throws Exception {
        String text = request.getString("body");
        JSONObject header = request.getJSONObject("header");
        if (text == null || text.isEmpty() || header == null || !text.equals(header.getString("primary"))) {
            throw new IllegalArgumentException("no event in the report");
        }
        reports.add(URLDecoder.decode(text, "UTF-8"));
        JSONObject answer = new JSONObject();
        answer.put("resultStatus", 1000);
        return answer;
    }
}
