package app.crypto3;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import app.bridge.PageHarness;
import gateway.SplashOperations;
import start.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The page's web PIN actions, under an RSA key made here; the AES path when the page has stored the
 * gateway's __SME_GLOBAL_CONFIG__ with webpinAesSwitch "open", the plain RSA path without it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPinPluginTest {
    private static final String ACCT = "123456789012345678";
    /** ISO 9564 format 4 PAN field of ACCT and the first halves of the PIN fields of 123456 and 654321. */
    private static final String PAN4 = "61234567890123456780000000000000";
    private static final String PIN4 = "46123456AAAAAAAA";
    private static final String NEW4 = "46654321AAAAAAAA";

    private PageHarness page;
    private KeyPair keys;
    private String params;

    @Before
    public void openPage() throws Exception {
        SplashOperations splash = AppHost.servedPackages();
        splash.putConfig("__SME_GLOBAL_CONFIG__", "{\"webpinAesSwitch\":\"open\"}");
        page = new PageHarness(splash);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
        params = "{\"publicKey\":\"" + ((RSAPublicKey) keys.getPublic()).getModulus().toString(16)
                + "\",\"acctNumber\":\"" + ACCT + "\",\"oldPin\":\"123456\",\"newPin\":\"654321\",\"msg\":\"m1\"}";
    }

    @After
    public void closePage() {
        page.close();
    }

    /** As the page does: the switch from the configuration into the data cache, or out of it. */
    private void aesSwitch(boolean open) {
        if (open) {
            String config = page.call("getConfigValueForKey", "{\"key\":\"__SME_GLOBAL_CONFIG__\"}").getString("configValue");
            JSONObject entry = new JSONObject();
            entry.put("key", "__SME_GLOBAL_CONFIG__");
            entry.put("value", config);
            page.call("setAPPDataCache", "{\"data\":[" + entry + "]}");
        } else {
            page.call("removeAPPDataCache", "{\"keys\":[\"__SME_GLOBAL_CONFIG__\"]}");
        }
    }

    private byte[] rsa(String hex, String padding) throws Exception {
        return crypt("RSA/ECB/" + padding, keys.getPrivate(), hex(hex));
    }

    private static byte[] crypt(String transformation, Key key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    /** The plain PIN field's first half from an ISO 9564 format 4 block under the AES key. */
    private static String iso4Pin(byte[] key, String block) throws Exception {
        SecretKeySpec aes = new SecretKeySpec(key, "AES");
        byte[] intermediate = crypt("AES/ECB/NoPadding", aes, hex(block));
        byte[] pan = hex(PAN4);
        for (int i = 0; i < 16; i++) {
            intermediate[i] ^= pan[i];
        }
        return hex(Arrays.copyOf(crypt("AES/ECB/NoPadding", aes, intermediate), 8));
    }

    /** The clear format 0 PIN block from a 3DES block (PAN part: the 12 digits before ACCT's check digit). */
    private static String iso0Pin(byte[] key, String block) throws Exception {
        byte[] clear = crypt("DESede/ECB/NoPadding", new SecretKeySpec(key, "DESede"), hex(block));
        byte[] pan = hex("0000678901234567");
        for (int i = 0; i < 8; i++) {
            clear[i] ^= pan[i];
        }
        return hex(clear);
    }

    private static byte[] hex(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    private static String text(byte[] bytes, int from) {
        return new String(Arrays.copyOfRange(bytes, from, bytes.length), StandardCharsets.UTF_8);
    }

    @Test
    public void cncbiEncryptSendsThePinUnderRsaOrUnderAnAesKey() throws Exception {
        aesSwitch(false);
        JSONObject answer = page.call("CncbiEncrypt", params);
        assertEquals(1, answer.getIntValue("result"));
        byte[] plain = rsa(answer.getString("message"), "PKCS1Padding");
        assertEquals(PIN4, hex(Arrays.copyOf(plain, 8)));
        assertEquals(PAN4 + hex("m1".getBytes(StandardCharsets.UTF_8)), hex(Arrays.copyOfRange(plain, 16, plain.length)));

        aesSwitch(true);
        String[] parts = page.call("CncbiEncrypt", params).getString("message").split(":");
        plain = rsa(parts[0], "OAEPWithSHA-1AndMGF1Padding");
        assertEquals("12345678909876543210m1", text(plain, 16));
        assertEquals(PIN4, iso4Pin(Arrays.copyOf(plain, 16), parts[1]));

        assertEquals(0, page.call("CncbiEncrypt", params.replace("123456\"", "\"")).getIntValue("result"));
    }

    @Test
    public void encryptChangeWebPinSendsBothPinsUnderRsaOrUnderAnAesKey() throws Exception {
        aesSwitch(false);
        byte[] plain = rsa(page.call("encryptChangeWebPIN", params).getJSONObject("data").getString("encData"), "PKCS1Padding");
        assertEquals(PIN4, hex(Arrays.copyOf(plain, 8)));
        assertEquals(NEW4, hex(Arrays.copyOfRange(plain, 16, 24)));
        assertEquals(PAN4, hex(Arrays.copyOfRange(plain, 32, 48)));

        aesSwitch(true);
        String[] parts = page.call("encryptChangeWebPIN", params).getJSONObject("data").getString("encData").split(":");
        byte[] key = Arrays.copyOf(rsa(parts[0], "OAEPWithSHA-1AndMGF1Padding"), 16);
        assertEquals(PIN4, iso4Pin(key, parts[1]));
        assertEquals(NEW4, iso4Pin(key, parts[2]));

        assertEquals(0, page.call("encryptChangeWebPIN", params.replaceFirst("\"publicKey\":\"\\w+\"", "\"publicKey\":\"\"")).getIntValue("result"));
    }

    @Test
    public void firstEncryptSendsAFormat0BlockUnder3des() throws Exception {
        String[] parts = page.call("firstEncrypt", params).getString("message").split(":");
        byte[] plain = rsa(parts[0], "PKCS1Padding");
        assertEquals("m1", text(plain, 24));
        assertEquals("06123456FFFFFFFF", iso0Pin(Arrays.copyOf(plain, 24), parts[1]));
        assertEquals(0, page.call("firstEncrypt", params.replace("123456\"", "\"")).getIntValue("result"));
    }

    @Test
    public void firstChangePinSendsBothFormat0BlocksUnderOne3desKey() throws Exception {
        JSONObject answer = page.call("firstChangePIN", params);
        assertEquals(1, answer.getIntValue("result"));
        String[] parts = answer.getJSONObject("data").getString("firstChangePIN").split(":");
        byte[] key = Arrays.copyOf(rsa(parts[0], "PKCS1Padding"), 24);
        assertEquals("06123456FFFFFFFF", iso0Pin(key, parts[1]));
        assertEquals("06654321FFFFFFFF", iso0Pin(key, parts[2]));
        assertEquals(0, page.call("firstChangePIN", params.replaceFirst("\"publicKey\":\"\\w+\"", "\"publicKey\":\"\"")).getIntValue("result"));
    }
}
