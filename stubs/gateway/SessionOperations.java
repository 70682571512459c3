// Stand-in for the bank gateway's session operations (HOST.md section 2: sessions that logout ends); see README "Stand-ins".
package gateway;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The customer's banking sessions, named by the "x-session-id" header the app sends with each RPC. The page's login
 * (not part of the app) opens them; "smebank,service.v1.logout" (the app's Logout RPC) ends the session its header
 * names. Answers carry returnCode ("0000" = success) and returnMsg, as the token operations do.
 */
public class SessionOperations {
    public static final String LOGOUT = "smebank,service.v1.logout";

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Long> sessions = new ConcurrentHashMap<>();

    /** Opens a session as the bank's login would; returns its id. */
    public String open() {
        String id = new java.math.BigInteger(96, random).toString(16);
        sessions.put(id, System.currentTimeMillis());
        return id;
    }

    public boolean isOpen(String id) {
        return id != null && sessions.containsKey(id);
    }

    public void registerOn(GatewayServer server) {
        server.register(LOGOUT, this::logout);
    }

    private JSONObject logout(JSONObject body, Headers headers) {
        String id = headers.getFirst("x-session-id");
        JSONObject answer = new JSONObject(true);
        boolean ended = id != null && sessions.remove(id) != null;
        answer.put("returnCode", ended ? TokenOperations.OK : TokenOperations.BAD_SESSION);
        answer.put("returnMsg", ended ? "logged out" : "session unknown");
        return answer;
    }
}
