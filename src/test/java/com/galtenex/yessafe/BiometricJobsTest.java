package com.galtenex.yessafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.hardware.fingerprint.FingerprintManager;

import com.alibaba.fastjson.JSONObject;

import app.bridge.PageHarness;
import app.face.FingerprintManager2;
import start.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.util.ReflectionHelpers;

/** Biometric enable, login and disable from the page of the started app, after a token is activated. */
@RunWith(RobolectricTestRunner.class)
public class BiometricJobsTest {
    private PageHarness page;
    private FingerprintManager fingerprints;
    private String user;

    @Before
    public void openPageWithToken() throws Exception {
        TestKeyStore.install();
        if (FingerprintManager2.appContext4 != null) { // the SDK's singletons outlive a test here, not a device's process
            FingerprintManager2.appContext4.getSharedPreferences("YESSAFEDATA", 0).edit().clear().commit();
        }
        page = new PageHarness();
        fingerprints = RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class);
        ShadowFingerprintManager sensor = Shadow.extract(fingerprints);
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        user = "b" + System.nanoTime();
        assertEquals(1, TokenJobsTest.activate(page, user, null).getIntValue("result"));
    }

    @After
    public void closePage() {
        page.close();
    }

    private JSONObject call(String action) {
        return page.call(action, "{\"userId\":\"" + user + "\"}");
    }

    /** Sends the action, waits for the fingerprint dialog, acts on it, and returns the page's answer. */
    private JSONObject withDialog(String action, Runnable onDialog) throws Exception {
        String clientId = page.send(action, "{\"userId\":\"" + user + "\"}");
        DialogFragment[] shown = new DialogFragment[1];
        assertTrue(AppHost.runUntil(() -> {
            page.instrumentation.runOnMainSync(() ->
                    shown[0] = (DialogFragment) page.activity.getFragmentManager().findFragmentByTag("CheckFinger"));
            return shown[0] != null && shown[0].isResumed();
        }, 10000));
        page.instrumentation.runOnMainSync(onDialog);
        assertTrue(AppHost.runUntil(() -> page.lastMessage() != null
                && clientId.equals(page.lastMessage().getString("clientId")), 10000));
        page.instrumentation.runOnMainSync(() -> assertTrue(!shown[0].isAdded()));
        return page.lastMessage().getJSONObject("param");
    }

    private Runnable finger() {
        return () -> ((ShadowFingerprintManager) Shadow.extract(fingerprints)).authenticationSucceeds();
    }

    private Runnable sensorError() {
        return () -> ((FingerprintManager.AuthenticationCallback) ReflectionHelpers.getStaticField(
                ShadowFingerprintManager.class, "pendingCallback"))
                .onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_LOCKOUT, "Too many attempts");
    }

    private Runnable cancel() {
        return () -> ((DialogFragment) page.activity.getFragmentManager().findFragmentByTag("CheckFinger"))
                .getView().findViewById(com.galtenex.yessafe.sdk.R.id.axb_fido_cancel_button).performClick();
    }

    @Test
    public void enableShowsTheDialogAndAMatchingFingerEnrols() throws Exception {
        assertEquals(-10302, withDialog("enableBiometricAuthentication", cancel()).getIntValue("code"));
        assertEquals(0, call("isOpenBiometricAuthentication").getIntValue("isOpen"));
        assertEquals(0, withDialog("enableBiometricAuthentication", finger()).getIntValue("code"));
        assertEquals(1, call("isOpenBiometricAuthentication").getIntValue("isOpen"));
        assertEquals(0, call("disableBiometricAuthentication").getIntValue("code"));
        assertEquals(0, withDialog("enableBiometricAuthentication", finger()).getIntValue("code"));
    }

    @Test
    public void loginWithTheFingerGivesAnOtpAndThreeFailuresTurnItOff() throws Exception {
        withDialog("enableBiometricAuthentication", finger());
        JSONObject login = withDialog("loginBiometricAuthentication", finger());
        assertEquals(1, login.getIntValue("result"));
        assertTrue(AppHost.tokens.acceptsOtp(login.getString("serialNum"), login.getString("OTP")));
        assertEquals(-10312, withDialog("loginBiometricAuthentication", sensorError()).getIntValue("code"));
        assertEquals(-10312, withDialog("loginBiometricAuthentication", sensorError()).getIntValue("code"));
        assertEquals(-10318, withDialog("loginBiometricAuthentication", sensorError()).getIntValue("code"));
        assertEquals(0, call("isOpenBiometricAuthentication").getIntValue("isOpen"));
        assertEquals(-10316, call("loginBiometricAuthentication").getIntValue("code"));
    }

    @Test
    public void aFingerLoginResetsTheFailureCount() throws Exception {
        withDialog("enableBiometricAuthentication", finger());
        assertEquals(-10312, withDialog("loginBiometricAuthentication", sensorError()).getIntValue("code"));
        assertEquals(-10312, withDialog("loginBiometricAuthentication", sensorError()).getIntValue("code"));
        assertEquals(1, withDialog("loginBiometricAuthentication", finger()).getIntValue("result"));
        assertEquals(-10312, withDialog("loginBiometricAuthentication", sensorError()).getIntValue("code"));
        assertEquals(1, call("isOpenBiometricAuthentication").getIntValue("isOpen"));
    }

    @Test
    public void disableTurnsBiometricsOff() throws Exception {
        withDialog("enableBiometricAuthentication", finger());
        assertEquals(0, call("disableBiometricAuthentication").getIntValue("code"));
        assertEquals(0, call("isOpenBiometricAuthentication").getIntValue("isOpen"));
    }

    @Test
    public void disablingTheFirstUsersBiometricsKeepsTheOtherUsersPin() throws Exception {
        String other = "c" + System.nanoTime();
        assertEquals(1, TokenJobsTest.activate(page, other, null).getIntValue("result"));
        assertEquals(1, page.call("verifyPIN", "{\"userId\":\"" + user + "\",\"PIN\":\"1234\"}").getIntValue("result"));
        withDialog("enableBiometricAuthentication", finger());
        assertEquals(0, call("disableBiometricAuthentication").getIntValue("code"));
        assertEquals(1, page.call("verifyPIN", "{\"userId\":\"" + other + "\",\"PIN\":\"1234\"}").getIntValue("result"));
    }
}
