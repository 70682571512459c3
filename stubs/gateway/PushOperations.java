// Stand-in for the push side of the bank's mPaaS gateway (the mpaas.push.* operations of MPPush); see README "Stand-ins".
package gateway;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Keeps which user each device's own-channel token is bound to, the vendor-channel token each device reported, and
 * the messages reported opened. Bind needs a token and a user; unbind succeeds only for the binding that exists.
 * Also serves the messages' template images at /push/NAME.png (a plain image NAME's size, e.g. 64x48.png).
 */
public class PushOperations {
    public static final String OK = "200";
    public static final String BAD_REQUEST = "E001";
    public static final String NOT_BOUND = "E002";

    private final Map<String, String> bindings = new ConcurrentHashMap<>();
    private final Map<String, String> channelTokens = new ConcurrentHashMap<>();
    private final List<String> opened = new CopyOnWriteArrayList<>();

    public void registerOn(GatewayServer gateway) {
        gateway.register("mpaas.push.bind", this::bind);
        gateway.register("mpaas.push.unbind", this::unbind);
        gateway.register("mpaas.push.channelToken", this::channelToken);
        gateway.register("mpaas.push.open", this::open);
        gateway.registerFiles("/push/", this::image);
    }

    /** The user the token is bound to, or null. */
    public String userOf(String token) {
        return bindings.get(token);
    }

    /** The vendor-channel token the device with this own-channel token reported, or null. */
    public String channelTokenOf(String token) {
        return channelTokens.get(token);
    }

    /** Ids of the messages reported opened, oldest first. */
    public List<String> opened() {
        return opened;
    }

    private JSONObject bind(JSONObject body, Headers headers) {
        String token = body.getString("token");
        String userId = body.getString("userId");
        if (isEmpty(token) || isEmpty(userId)) {
            return answer(false, BAD_REQUEST, "token and userId are required");
        }
        bindings.put(token, userId);
        if (!isEmpty(body.getString("channelToken"))) {
            channelTokens.put(token, body.getString("channelToken"));
        }
        return answer(true, OK, "bound");
    }

    private JSONObject unbind(JSONObject body, Headers headers) {
        String token = body.getString("token");
        String userId = body.getString("userId");
        if (isEmpty(token) || isEmpty(userId) || !bindings.remove(token, userId)) {
            return answer(false, NOT_BOUND, "no such binding");
        }
        return answer(true, OK, "unbound");
    }

    private JSONObject channelToken(JSONObject body, Headers headers) {
        String token = body.getString("token");
        String channelToken = body.getString("channelToken");
        if (isEmpty(token) || isEmpty(channelToken)) {
            return answer(false, BAD_REQUEST, "token and channelToken are required");
        }
        channelTokens.put(token, channelToken);
        return answer(true, OK, "reported");
    }

    private JSONObject open(JSONObject body, Headers headers) {
        if (isEmpty(body.getString("msgId"))) {
            return answer(false, BAD_REQUEST, "msgId is required");
        }
        opened.add(body.getString("msgId"));
        return answer(true, OK, "reported");
    }

    private byte[] image(String name) throws Exception {
        String[] size = name.replace(".png", "").split("x");
        if (size.length != 2 || !size[0].matches("\\d{1,4}") || !size[1].matches("\\d{1,4}")) {
            return null;
        }
        BufferedImage image = new BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x2E7D32));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static JSONObject answer(boolean success, String code, String message) {
        JSONObject answer = new JSONObject();
        answer.put("success", success);
        answer.put("code", code);
        answer.put("message", message);
        return answer;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
