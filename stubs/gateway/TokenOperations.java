// Stand-in for the bank gateway's token and user operations (slice3a-token.md C2); see README "Stand-ins".
package gateway;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

/**
 * The eight token operations with real state: API clients and the access tokens issued to them, agents and the
 * sessions they open, users, and tokens (serial number, UUID, seeds, activation code with its expiry, state).
 * Answers carry returnCode ("0000" = success) and returnMsg. Codes of this stand-in: BECAT006 the activation code has
 * expired, BECAT007 the OTP does not match the token's seed; the other failures use the plain codes below.
 */
public class TokenOperations {
    public static final String OK = "0000";
    public static final String CODE_EXPIRED = "BECAT006";
    public static final String OTP_MISMATCH = "BECAT007";
    public static final String BAD_REQUEST = "E001";
    public static final String BAD_CREDENTIALS = "E002";
    public static final String BAD_SESSION = "E003";
    public static final String BAD_ACCESS_TOKEN = "E004";
    public static final String NO_USER = "E005";
    public static final String USER_EXISTS = "E006";
    public static final String NO_TOKEN = "E007";

    private static final String PREFIX = "smebanking.service.v1.";

    private static final class Token {
        String serialNum;
        String uuid;
        String vendor;
        String userId;
        String keyId;
        String activationCode;
        long codeExpiresAt;
        boolean active;
        JSONObject specs = new JSONObject(true);
        Map<String, String> seeds = new ConcurrentHashMap<>();
        JSONObject userDevice;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String[]> agents = new ConcurrentHashMap<>();
    private final Map<String, String[]> clients = new ConcurrentHashMap<>();
    private final Map<String, Long> sessions = new ConcurrentHashMap<>();
    private final Map<String, Long> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private final Map<String, Token> tokens = new ConcurrentHashMap<>();
    private final AtomicLong serials = new AtomicLong(1000000001L);
    private volatile int activeCodeSeconds = 120;
    private volatile long sessionMillis = 30 * 60 * 1000L;
    private volatile long accessTokenMillis = 60 * 60 * 1000L;
    private volatile int otpWindowSteps = 1;
    private volatile long clockOffsetMillis;

    public void addAgent(String userId, String password, String realmId) {
        agents.put(userId, new String[]{password, realmId});
    }

    public void addClient(String clientId, String username, String password) {
        clients.put(clientId, new String[]{username, password});
    }

    public void addUser(String id, String name) {
        users.put(id, name);
    }

    public boolean hasUser(String id) {
        return users.containsKey(id);
    }

    /** Seconds an activation code stays valid (the answer's activeCodeTime). */
    public void setActiveCodeSeconds(int seconds) {
        activeCodeSeconds = seconds;
    }

    /** Time steps either side of now that an activation OTP may come from (clock drift). */
    public void setOtpWindowSteps(int steps) {
        otpWindowSteps = steps;
    }

    /** Moves this gateway's clock against the device's (the activation OTP is checked at the shifted time). */
    public void setClockOffsetMillis(long millis) {
        clockOffsetMillis = millis;
    }

    /** Ends an agent session (for the logout operation). */
    public void endSession(String sessionToken) {
        if (sessionToken != null) {
            sessions.remove(sessionToken);
        }
    }

    /** Serial numbers of the active tokens assigned to a user. */
    public List<String> activeSerials(String userId) {
        List<String> list = new ArrayList<>();
        for (Token token : tokens.values()) {
            if (token.active && token.userId.equals(userId)) {
                list.add(token.serialNum);
            }
        }
        return list;
    }

    /** Whether the OTP is one the token's TOTP seed gives now (as the activation checks it). */
    public boolean acceptsOtp(String serialNum, String otp) throws Exception {
        Token token = tokens.get(serialNum);
        return token != null && otpMatches(token, otp);
    }

    public void registerOn(GatewayServer server) {
        server.register(PREFIX + "accessToken", this::accessToken);
        server.register(PREFIX + "token.svLogin", this::svLogin);
        server.register(PREFIX + "token.iSFindById", (b, h) -> withSession(b, h, this::findById));
        server.register(PREFIX + "token.svCreateUser", (b, h) -> withSession(b, h, this::createUser));
        server.register(PREFIX + "token.svCreateActiveCode", (b, h) -> withSession(b, h, this::createActiveCode));
        server.register(PREFIX + "token.svTokenActiveCode", (b, h) -> withSession(b, h, this::activate));
        server.register(PREFIX + "token.svDeactivateForChannel", (b, h) -> withSession(b, h, this::deactivate));
        server.register(PREFIX + "token.getNewActiveCode", (b, h) -> withSession(b, h, this::newActiveCode));
    }

    private static JSONObject answer(String code, String msg) {
        JSONObject answer = new JSONObject(true);
        answer.put("returnCode", code);
        answer.put("returnMsg", msg);
        return answer;
    }

    private static JSONObject requestBody(JSONObject body) {
        JSONObject inner = body.getJSONObject("_requestBody");
        return inner == null ? new JSONObject() : inner;
    }

    private static boolean live(Map<String, Long> table, String key) {
        if (key == null || key.isEmpty()) {
            return false;
        }
        Long until = table.get(key);
        if (until == null) {
            return false;
        }
        if (until < System.currentTimeMillis()) {
            table.remove(key);
            return false;
        }
        return true;
    }

    private String newSecret() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return hex(bytes);
    }

    /** A non-empty "token" header must be an access token this gateway issued and that is still valid. */
    private JSONObject withSession(JSONObject body, Headers headers, GatewayServer.Handler operation) throws Exception {
        String accessToken = headers.getFirst("token");
        if (accessToken != null && !accessToken.isEmpty() && !live(accessTokens, accessToken)) {
            return answer(BAD_ACCESS_TOKEN, "access token unknown or expired");
        }
        JSONObject request = requestBody(body);
        if (!live(sessions, request.getString("sessionToken"))) {
            return answer(BAD_SESSION, "session unknown or expired");
        }
        return operation.handle(request, headers);
    }

    private JSONObject accessToken(JSONObject body, Headers headers) {
        JSONObject request = requestBody(body);
        String[] client = clients.get(String.valueOf(request.getString("client_id")));
        if (!"password".equals(request.getString("grant_type")) || client == null
                || !client[0].equals(request.getString("username")) || !client[1].equals(request.getString("password"))) {
            JSONObject answer = new JSONObject(true);
            answer.put("error", "invalid_grant");
            return answer;
        }
        String token = newSecret();
        accessTokens.put(token, System.currentTimeMillis() + accessTokenMillis);
        JSONObject answer = new JSONObject(true);
        answer.put("access_token", token);
        answer.put("token_type", "bearer");
        answer.put("expires_in", accessTokenMillis / 1000);
        return answer;
    }

    private JSONObject svLogin(JSONObject body, Headers headers) {
        JSONObject request = requestBody(body);
        String[] agent = agents.get(String.valueOf(request.getString("userId")));
        String password = request.getString("password") == null ? "" : request.getString("password");
        if (agent == null || !agent[0].equals(password) || !agent[1].equals(request.getString("realmId"))) {
            return answer(BAD_CREDENTIALS, "agent login refused");
        }
        String sessionToken = newSecret();
        sessions.put(sessionToken, System.currentTimeMillis() + sessionMillis);
        JSONObject answer = answer(OK, "success");
        JSONObject result = new JSONObject(true);
        result.put("sessionToken", sessionToken);
        answer.put("result", result);
        return answer;
    }

    private JSONObject findById(JSONObject request, Headers headers) {
        String userId = request.getString("userId");
        if (userId == null || !users.containsKey(userId)) {
            return answer(NO_USER, "user not found");
        }
        JSONObject answer = answer(OK, "user exists");
        JSONObject result = new JSONObject(true);
        result.put("id", userId);
        result.put("name", users.get(userId));
        answer.put("result", result);
        return answer;
    }

    private JSONObject createUser(JSONObject request, Headers headers) {
        String id = request.getString("id");
        String name = request.getString("name");
        if (id == null || id.isEmpty() || name == null || name.isEmpty()) {
            return answer(BAD_REQUEST, "id and name are required");
        }
        if (users.putIfAbsent(id, name) != null) {
            return answer(USER_EXISTS, "user exists");
        }
        return answer(OK, "user created");
    }

    private JSONObject createActiveCode(JSONObject request, Headers headers) throws Exception {
        String userId = request.getString("userId");
        if (userId == null || !users.containsKey(userId)) {
            return answer(NO_USER, "user not found");
        }
        String publicKeyText = request.getString("clientPublicKey");
        String keyId = request.getString("clientPublicKeyId");
        JSONArray specs = request.getJSONArray("tokenSpecs");
        if (publicKeyText == null || !publicKeyText.contains(",") || keyId == null || keyId.isEmpty()
                || specs == null || specs.isEmpty()) {
            return answer(BAD_REQUEST, "clientPublicKey, clientPublicKeyId and tokenSpecs are required");
        }
        String[] parts = publicKeyText.split(",");
        PublicKey clientKey = KeyFactory.getInstance("RSA")
                .generatePublic(new RSAPublicKeySpec(new BigInteger(parts[0], 16), new BigInteger(parts[1], 16)));

        Token token = new Token();
        token.serialNum = "SN" + serials.getAndIncrement();
        token.uuid = UUID.randomUUID().toString();
        token.vendor = "GATEWAY-STANDIN";
        token.userId = userId;
        token.keyId = keyId;
        token.activationCode = String.format("%08d", random.nextInt(100000000));
        token.codeExpiresAt = System.currentTimeMillis() + activeCodeSeconds * 1000L;
        token.userDevice = request.getJSONObject("linkToDevice");

        JSONObject encryptedSeeds = new JSONObject(true);
        for (int i = 0; i < specs.size(); i++) {
            JSONObject spec = specs.getJSONObject(i);
            String appId = spec.getString("appId");
            if (appId == null || appId.isEmpty()) {
                continue;
            }
            JSONObject kept = new JSONObject(true);
            kept.put("authMode", spec.getString("authMode"));
            kept.put("suite", spec.getString("suite"));
            kept.put("algorithm", spec.getString("algorithm"));
            kept.put("timeInterval", spec.getIntValue("timeInterval"));
            kept.put("responseFormatLength", spec.getIntValue("responseFormatLength"));
            token.specs.put(appId, kept);
            byte[] seedBytes = new byte[32];
            random.nextBytes(seedBytes);
            String seed = hex(seedBytes);
            token.seeds.put(appId, seed);
            encryptedSeeds.put(appId, packSeed(seed, clientKey, keyId, token.activationCode, token.serialNum));
        }
        tokens.put(token.serialNum, token);

        JSONObject tokenInfoBean = new JSONObject(true);
        tokenInfoBean.put("serialNum", token.serialNum);
        tokenInfoBean.put("UUID", token.uuid);
        tokenInfoBean.put("vendor", token.vendor);
        tokenInfoBean.put("model", "SoftToken");
        JSONArray assigned = new JSONArray();
        assigned.add(userId);
        tokenInfoBean.put("assignedUserUUIDs", assigned);
        JSONObject userDevice = new JSONObject(true);
        if (token.userDevice != null) {
            userDevice.putAll(token.userDevice);
        }
        userDevice.put("status", "PreActivation");
        userDevice.put("UUID", token.uuid);
        JSONObject tokenJson = new JSONObject(true);
        tokenJson.put("activationPassword", token.activationCode);
        tokenJson.put("tokenInfoBean", tokenInfoBean);
        tokenJson.put("userDevice", userDevice);
        tokenJson.put("encryptedSeeds", encryptedSeeds);
        tokenJson.put("specs", token.specs);

        JSONObject returnResult = new JSONObject(true);
        returnResult.put("result", tokenJson.toJSONString());
        JSONObject answer = answer(OK, "activation code created");
        answer.put("requestId", UUID.randomUUID().toString());
        answer.put("activeCodeTime", activeCodeSeconds);
        answer.put("returnResult", returnResult);
        return answer;
    }

    /**
     * "keyId:ivHex:cipherHex": AES-256-CBC under PBKDF2-HMAC-SHA1(activation code, serial number, 10000) over
     * "labelHex:rsaHex", where rsaHex is the seed under the client's key with RSA-OAEP (SHA-1, MGF1) and that label.
     */
    private String packSeed(String seed, PublicKey clientKey, String keyId, String activationCode, String serialNum)
            throws Exception {
        byte[] label = new byte[16];
        random.nextBytes(label);
        Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA1AndMGF1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, clientKey,
                new OAEPParameterSpec("SHA-1", "MGF1", MGF1ParameterSpec.SHA1, new PSource.PSpecified(label)));
        String inner = hex(label) + ":" + hex(rsa.doFinal(seed.getBytes(StandardCharsets.UTF_8)));

        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                .generateSecret(new PBEKeySpec(activationCode.toCharArray(),
                        serialNum.getBytes(StandardCharsets.UTF_8), 10000, 256))
                .getEncoded();
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return keyId + ":" + hex(iv) + ":" + hex(aes.doFinal(inner.getBytes(StandardCharsets.UTF_8)));
    }

    private JSONObject activate(JSONObject request, Headers headers) throws Exception {
        Token token = tokens.get(String.valueOf(request.getString("serialNumber")));
        if (token == null || !token.userId.equals(request.getString("userId"))
                || !token.uuid.equals(request.getString("UUID")) || !token.vendor.equals(request.getString("vendor"))) {
            return answer(NO_TOKEN, "no such token for this user");
        }
        if (token.active) {
            return answer(BAD_REQUEST, "token already active");
        }
        if (System.currentTimeMillis() > token.codeExpiresAt) {
            return answer(CODE_EXPIRED, "activation code expired");
        }
        if (!otpMatches(token, request.getString("OTP"))) {
            return answer(OTP_MISMATCH, "OTP does not match");
        }
        token.active = true;
        return answer(OK, "token activated");
    }

    private boolean otpMatches(Token token, String otp) throws Exception {
        JSONObject spec = token.specs.getJSONObject("TOTP");
        String seed = token.seeds.get("TOTP");
        if (otp == null || spec == null || seed == null) {
            return false;
        }
        int interval = spec.getIntValue("timeInterval");
        int digits = spec.getIntValue("responseFormatLength");
        String suite = String.valueOf(spec.getString("suite")).toLowerCase();
        String mac = suite.contains("sha512") ? "HmacSHA512" : suite.contains("sha256") ? "HmacSHA256" : "HmacSHA1";
        if (interval <= 0 || digits <= 0) {
            return false;
        }
        long step = (System.currentTimeMillis() + clockOffsetMillis) / 1000L / interval;
        for (long s = step - otpWindowSteps; s <= step + otpWindowSteps; s++) {
            if (totp(seed, s, digits, mac).equals(otp)) {
                return true;
            }
        }
        return false;
    }

    /** RFC 6238 / RFC 4226 dynamic truncation over the step counter, zero-padded to the digit count. */
    static String totp(String seedHex, long step, int digits, String mac) throws Exception {
        byte[] msg = new byte[8];
        for (int i = 7; i >= 0; i--) {
            msg[i] = (byte) step;
            step >>>= 8;
        }
        Mac hmac = Mac.getInstance(mac);
        byte[] key = new byte[seedHex.length() / 2];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) Integer.parseInt(seedHex.substring(2 * i, 2 * i + 2), 16);
        }
        hmac.init(new SecretKeySpec(key, mac));
        byte[] hash = hmac.doFinal(msg);
        int offset = hash[hash.length - 1] & 0xf;
        int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
        StringBuilder otp = new StringBuilder(Long.toString(binary % (long) Math.pow(10, digits)));
        while (otp.length() < digits) {
            otp.insert(0, '0');
        }
        return otp.toString();
    }

    /** A fresh activation code (with a fresh expiry) for a token the user holds, named by serial, UUID and vendor. */
    private JSONObject newActiveCode(JSONObject request, Headers headers) {
        Token token = tokens.get(String.valueOf(request.getString("serialNumber")));
        if (token == null || !token.userId.equals(request.getString("userId"))
                || !token.uuid.equals(request.getString("uuid")) || !token.vendor.equals(request.getString("vendor"))) {
            return answer(NO_TOKEN, "no such token for this user");
        }
        token.activationCode = String.format("%08d", random.nextInt(100000000));
        token.codeExpiresAt = System.currentTimeMillis() + activeCodeSeconds * 1000L;
        JSONObject result = new JSONObject(true);
        result.put("serialNumber", token.serialNum);
        result.put("activationCode", token.activationCode);
        result.put("activeCodeTime", activeCodeSeconds);
        JSONObject answer = answer(OK, "activation code created");
        answer.put("result", result);
        return answer;
    }

    private JSONObject deactivate(JSONObject request, Headers headers) {
        String userId = request.getString("userId");
        if (!"SME".equals(request.getString("channel")) || userId == null) {
            return answer(BAD_REQUEST, "channel SME and userId are required");
        }
        boolean removed = tokens.values().removeIf(token -> token.userId.equals(userId));
        return removed ? answer(OK, "token unassigned") : answer(NO_TOKEN, "no token assigned to this user");
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            text.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return text.toString();
    }
}
