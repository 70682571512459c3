package cn.com.drabevia.livechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.rpc.Gateway;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.brarator.sme.core.plugin.H5PluginPxy;

import app.bridge.PageHarness;
import cn.com.drabevia.livechat.jsbridge.BridgeWebView;
import cn.com.drabevia.livechat.view.FloatWindowManager;
import gateway.LiveChatOperations;
import start.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;

/**
 * The live chat from the pre-login page of the started app, with the chat page served by the gateway
 * stand-in. Robolectric runs no script, so the chat page's part is played by calling the object its script reaches
 * (window.LiveChatNativeBridge) as the injected bridge does.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveChatJobsTest {
    private PageHarness page;
    private String chatUrl;

    @Before
    public void openPage() throws Exception {
        // Robolectric keeps the static fields of earlier app starts, where a device would start a new process:
        // only this start's plugin answers, and its web manager and the button start afresh
        H5PluginPxy.Companion.getPlugins()
                .removeIf(plugin -> plugin instanceof LiveChatPluginImpl && plugin != LiveChatPluginImpl.instance);
        setField(FloatWindowManager.class, null, "instance", null);
        setField(LiveChatWebManager.class, null, "instance", null);
        setField(LiveChatPluginImpl.class, LiveChatPluginImpl.instance, "manager",
                LiveChatWebManager.getInstance(RuntimeEnvironment.getApplication()));
        page = new PageHarness();
        chatUrl = System.getProperty(Gateway.URL_PROPERTY).replace("/mgw.htm", LiveChatOperations.PAGE_PATH);
    }

    private static void setField(Class<?> owner, Object object, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(object, value);
    }

    @After
    public void closePage() {
        page.close();
    }

    private BridgeWebView openChat() throws Exception {
        assertEquals("update success", page.call("updateVisitorInfo", "{\"baseUrl\":\"" + chatUrl
                + "\",\"queue\":74,\"visitorGuid\":\"g1\",\"nickname\":\"Ann\"}").getString("message"));
        assertEquals("success", page.call("openLiveChat", "{}").getString("message"));
        assertTrue(AppHost.runUntil(() -> AppHost.top() instanceof LiveChatActivity, 5000));
        return LiveChatWebManager.getInstance(null).getWebView();
    }

    private int chatState() {
        return page.call("getChatState", "{}").getInteger("chatState");
    }

    /** Lets the delayed work and the services run, back on the page's window. */
    private void settle() throws Exception {
        assertTrue(AppHost.runUntil(() -> AppHost.top() instanceof H5Activity, 5000));
        AppHost.runUntil(() -> false, 700);
        AppHost.runServices();
        page.instrumentation.waitForIdleSync();
    }

    /** The floating chat button's window, or null. */
    private View button() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.getId() == R.id.aw_rl_float) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void visitorInfoOpensTheChatWindowAndChangesTheCustomer() throws Exception {
        page.call("setCurrentLanguage", "{\"langCode\":\"tc\"}");
        BridgeWebView chat = openChat();
        assertEquals(chatUrl + "?queue=74&from=zxapp&lang=zh_tw&visitorGuid=g1&nickname=Ann",
                shadowOf(chat).getLastLoadedUrl());
        assertSame(AppHost.top().getWindow().getDecorView(), chat.getRootView());
        assertEquals(1, page.call("updateVisitorInfo", "{\"visitorGuid\":\"g2\",\"nickname\":\"Bob\"}")
                .getIntValue("result"));
        assertEquals("javascript:callChangeCustomer(\"g2\",\"Bob\")", shadowOf(chat).getLastEvaluatedJavascript());
    }

    @Test
    public void chatPageMinimisesCountsMessagesOpensLinksAndCloses() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        BridgeWebView chat = openChat();
        page.instrumentation.runOnMainSync(() -> shadowOf(chat).getWebViewClient().onPageFinished(chat, chatUrl));
        assertEquals("javascript:" + LiveChatPluginImpl.jsBridgeScript, shadowOf(chat).getLastLoadedUrl());
        BridgeWebView script = (BridgeWebView) shadowOf(chat).getJavascriptInterface(BridgeWebView.JS_INTERFACE);

        script.callHandler("minimizeTheWindows", "{}", "");
        settle();
        assertEquals(2, chatState());
        assertEquals(View.VISIBLE, button().getVisibility());
        script.callHandler("receivedNewMessage", "{\"text\":\"Hello\"}", "");
        script.callHandler("receivedNewMessage", "{\"text\":\"Are you there?\"}", "");
        page.instrumentation.waitForIdleSync();
        TextView badge = button().findViewById(R.id.tv_corner);
        assertEquals("2", badge.getText().toString());

        script.callHandler("openUrlWithBrowser", "{\"url\":\"https://www.example.com/\"}", "");
        page.instrumentation.waitForIdleSync();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/", browser.getDataString());

        page.instrumentation.runOnMainSync(() -> button().performClick());
        assertTrue(AppHost.runUntil(() -> AppHost.top() instanceof LiveChatActivity, 5000));
        assertEquals(1, chatState());
        script.callHandler("closeWindow", "{}", "");
        settle();
        assertEquals(0, chatState());
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void chatStateLeaveChatAndTheChatButton() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals(0, chatState());
        openChat();
        assertEquals(1, chatState());
        assertEquals("success", page.call("leaveChat", "{}").getString("message"));
        settle();
        assertEquals(0, chatState());
        assertEquals(View.VISIBLE, button().getVisibility());

        JSONObject noShow = page.call("showChatButton", "{}");
        assertEquals(0, noShow.getIntValue("result"));
        assertEquals("show is null", noShow.getString("message"));
        assertEquals(1, page.call("showChatButton", "{\"show\":\"N\"}").getIntValue("result"));
        AppHost.runUntil(() -> false, 700);
        AppHost.runServices();
        assertNull(button());
        assertNull(LiveChatWebManager.getInstance(null).getWebView());
        page.call("showChatButton", "{\"show\":\"Y\"}");
        AppHost.runServices();
        assertEquals(View.VISIBLE, button().getVisibility());
    }

    @Test
    public void withoutOverlayPermissionTheButtonAsksForIt() throws Exception {
        page.call("showChatButton", "{\"show\":\"Y\"}");
        AppHost.runServices();
        assertTrue(AppHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 3000));
        assertNull(button());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        page.instrumentation.runOnMainSync(() -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        page.instrumentation.waitForIdleSync();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
    }
}
