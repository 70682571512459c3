package com.galtenex.yessafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import app.bridge.PageHarness;
import start.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The soft token's life from the pre-login page of the started app, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TokenJobsTest {
    private PageHarness page;

    @Before
    public void openPage() throws Exception {
        TestKeyStore.install();
        page = new PageHarness();
    }

    @After
    public void closePage() {
        page.close();
    }

    private JSONObject call(String action, String userId, String more) {
        return page.call(action, "{\"userId\":\"" + userId + "\"" + more + "}");
    }

    private JSONObject pin(String action, String userId, String pin) {
        return call(action, userId, ",\"PIN\":\"" + pin + "\"");
    }

    private JSONObject activate(String userId, String code) {
        return activate(page, userId, code);
    }

    /** Agent session, user, activation code and PIN 1234, then activateToken with the code given (null: the right one). */
    static JSONObject activate(PageHarness page, String userId, String code) {
        String user = "{\"userId\":\"" + userId + "\"";
        page.call("loginToGetSessionToken", "{}");
        page.call("registerNewUser", user + ",\"name\":\"N\"}");
        String issued = page.call("getActiveCode", user + "}").getString("activationCode");
        assertEquals(0, page.call("enablePIN", user + ",\"PIN\":\"1234\"}").getIntValue("code"));
        return page.call("activateToken", user + ",\"activationCode\":\"" + (code == null ? issued : code)
                + "\",\"loginName\":\"" + userId + "\",\"pibUserId\":\"" + userId + "\",\"orgId\":\"O\",\"companyName\":\"C\"}");
    }

    @Test
    public void agentSessionAndUserRegistration() {
        assertEquals(0, call("registerNewUser", "u1", ",\"name\":\"Ann\"").getIntValue("result"));
        assertEquals(1, call("loginToGetSessionToken", "", "").getIntValue("result"));
        assertEquals("user created", call("registerNewUser", "u1", ",\"name\":\"Ann\"").getString("message"));
        assertTrue(AppHost.tokens.hasUser("u1"));
        JSONObject again = call("registerNewUser", "u1", ",\"name\":\"Ann\"");
        assertEquals(1, again.getIntValue("result"));
        assertEquals("user exists", again.getString("message"));
    }

    @Test
    public void activationUnwrapsSeedsAndTheGatewayAcceptsTheFirstOtp() {
        assertEquals(1, activate("u2", null).getIntValue("result"));
        assertEquals(1, AppHost.tokens.activeSerials("u2").size());
        assertEquals(AppHost.tokens.activeSerials("u2").get(0),
                call("getTokenSN", "u2", "").getJSONObject("data").getString("serialNum"));
    }

    @Test
    public void wrongExpiredOrMismatchedActivationAnswersItsCode() {
        assertEquals(-10401, activate("u3", "00000000").getIntValue("code"));
        AppHost.tokens.setActiveCodeSeconds(0);
        assertEquals(-10319, activate("u4", null).getIntValue("message"));
        AppHost.tokens.setActiveCodeSeconds(120);
        AppHost.tokens.setClockOffsetMillis(600000);
        assertEquals(-10320, activate("u5", null).getIntValue("message"));
        assertTrue(AppHost.tokens.activeSerials("u4").isEmpty() && AppHost.tokens.activeSerials("u5").isEmpty());
        assertTrue(call("getTokenSN", "u4", "").getJSONObject("data").isEmpty());
        assertTrue(call("getTokenSN", "u5", "").getJSONObject("data").isEmpty());
    }

    @Test
    public void pinGivesAnAcceptedOtpChangesResetsAndLocks() throws Exception {
        activate("u6", null);
        JSONObject verified = pin("verifyPIN", "u6", "1234");
        assertEquals(1, verified.getIntValue("result"));
        assertEquals("GATEWAY-STANDIN", verified.getString("vendor"));
        assertTrue(verified.getString("UUID").length() > 0);
        assertTrue(AppHost.tokens.acceptsOtp(verified.getString("serialNum"), verified.getString("OTP")));
        assertEquals(0, call("modifyPIN", "u6", ",\"oldPin\":\"1234\",\"newPin\":\"5678\"").getIntValue("code"));
        assertEquals(-10101, pin("verifyPIN", "u6", "1234").getIntValue("code"));
        assertEquals(1, pin("verifyPIN", "u6", "5678").getIntValue("result"));
        assertEquals(-10101, pin("verifyPIN", "u6", "0000").getIntValue("code"));
        assertEquals(0, pin("resetPIN", "u6", "2468").getIntValue("code"));
        assertEquals(-10101, pin("verifyPIN", "u6", "5678").getIntValue("code"));
        assertEquals(-10101, pin("verifyPIN", "u6", "5678").getIntValue("code"));
        assertEquals(-10102, pin("verifyPIN", "u6", "5678").getIntValue("code"));
        assertEquals(-10102, pin("verifyPIN", "u6", "2468").getIntValue("code"));
    }

    @Test
    public void queriesNewActivationCodeAndUnassign() {
        activate("u7", null);
        String sn = AppHost.tokens.activeSerials("u7").get(0);
        assertEquals(1, call("isOpenPin", "u7", "").getIntValue("isOpen"));
        assertTrue(call("getBindAccountList", "u7", "").getJSONObject("data").getJSONArray("tokenList")
                .toJSONString().contains("\"serialNum\":\"" + sn + "\",\"isOpenBiometricAuthentication\":0,\"companyName\":\"C\",\"userId\":\"u7\""));
        JSONObject renewed = call("getNewActiveCode", "u7", "");
        assertEquals(sn, renewed.getJSONObject("data").getString("serialNumber"));
        assertEquals(8, renewed.getJSONObject("data").getString("activationCode").length());
        assertEquals(0, call("unassignToken", "u7", "").getIntValue("code"));
        assertTrue(AppHost.tokens.activeSerials("u7").isEmpty());
        assertEquals(0, call("isOpenPin", "u7", "").getIntValue("isOpen"));
        assertTrue(call("getTokenSN", "u7", "").getJSONObject("data").isEmpty());
    }
}
