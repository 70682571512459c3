package com.brarator.sme.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brarator.sme.provider.view.topbar.impl.SMEH5TitleViewImpl;

import app.bridge.PageHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each plugin answers the pre-login page of the started app through the container's bridge. */
@RunWith(RobolectricTestRunner.class)
public class JsApiPluginsTest {
    private PageHarness page;

    @Before
    public void openPage() throws Exception {
        page = new PageHarness();
    }

    @After
    public void closePage() {
        page.close();
    }

    private Intent nextStartedActivity() {
        Intent[] next = new Intent[1];
        page.instrumentation.runOnMainSync(() -> next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        return next[0];
    }

    @Test
    public void notificationPermissionIsAnsweredAndItsSettingsOpen() {
        assertEquals("1", page.call("hasNotificationPermission", "{}").getJSONObject("data").getString("hasNotificationPermission"));
        page.call("goNotificationSetting", "{}");
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, nextStartedActivity().getAction());
    }

    @Test
    public void dataCacheAndEncryptedStorageKeepAndForgetValues() {
        assertEquals(1, page.call("setAPPDataCache", "{\"data\":[{\"key\":\"k1\",\"value\":\"v1\"}]}").getIntValue("result"));
        assertEquals("v1", page.call("getAPPDataCache", "{\"keys\":[\"k1\"]}").getJSONObject("data").getString("k1"));
        page.call("removeAPPDataCache", "{\"keys\":[\"k1\"]}");
        assertTrue(page.call("getAPPDataCache", "{\"keys\":[\"k1\"]}").getJSONObject("data").isEmpty());
        page.call("setAPPDataStorage", "{\"data\":[{\"key\":\"s1\",\"value\":\"secret\"}]}");
        assertEquals("secret", page.call("getAPPDataStorage", "{\"keys\":[\"s1\"]}").getJSONObject("data").getString("s1"));
        page.call("removeAPPDataStorage", "{\"keys\":[\"s1\"]}");
        assertTrue(page.call("getAPPDataStorage", "{\"keys\":[\"s1\"]}").getJSONObject("data").isEmpty());
    }

    @Test
    public void orientationLanguageDeviceAndNetworkAreSetAndAnswered() {
        page.call("setOrientation", "{\"orientation\":\"landscape\"}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.activity.getRequestedOrientation());
        page.call("setCurrentLanguage", "{\"langCode\":\"tc\"}");
        assertEquals("tc", page.call("getCurrentLanguage", "{}").getJSONObject("data").getString("langCode"));
        JSONObject device = page.call("getDeviceInfo", "{}").getJSONObject("data");
        assertEquals("Android", device.getString("os"));
        assertNotNull(device.getString("model"));
        assertNotNull(page.call("getNetworkType", "{}").getJSONObject("data").getString("networkType"));
    }

    @Test
    public void screenReadingStatusAndAMissingPostStringAnswer() {
        assertEquals(false, page.call("getScreenReadingStatus", "{}").getBoolean("ScreenReading"));
        assertEquals(0, page.call("accessibilityPostRead", "{}").getIntValue("result"));
    }

    @Test
    public void offlinePackageInfoAndRedDotAreAnswered() {
        assertEquals(1, page.call("getAppAmrInfo", "{}").getIntValue("result"));
        assertEquals(1, page.call("setRedDot", "{\"redDot\":\"3\"}").getJSONObject("data").getIntValue("statusCode"));
    }

    @Test
    public void settingsAndPhoneCallOpenTheirScreens() {
        assertEquals("success", page.call("goSettings", "{\"settingType\":\"wifi\"}").getString("message"));
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        assertEquals(1, page.call("makePhoneCall", "{\"phoneNumber\":\"12345\"}").getIntValue("result"));
        assertEquals("tel:12345", nextStartedActivity().getDataString());
    }

    @Test
    public void titleAndMaskShowOnTheWindow() {
        page.call("AGSetTitle", "{\"title\":{\"title\":\"Hello\"}}");
        page.instrumentation.waitForIdleSync();
        TextView title = ((SMEH5TitleViewImpl) page.activity.getTitleView()).getMainTitleView();
        assertTrue(String.valueOf(title.getText()), String.valueOf(title.getText()).startsWith("Hello"));
        page.call("showMaskAll", "{}");
        View mask = page.activity.findViewById(android.mpaas.mobile.R.id.bodyMask);
        assertEquals(View.VISIBLE, mask.getVisibility());
        page.call("hideMaskAll", "{}");
        assertEquals(null, page.activity.findViewById(android.mpaas.mobile.R.id.bodyMask));
    }
}
