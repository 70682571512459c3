package com.brarator.sme.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebulacore.H5PageImpl;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.brarator.sme.core.RpcHeaderInterceptor;
import com.brarator.sme.core.plugin.H5PluginPxy;

import app.bridge.PageHarness;
import start.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;

/** Container control, full-screen web views, page start and page sharing, from the started app's page. */
@RunWith(RobolectricTestRunner.class)
public class ContainerPluginsTest {
    private static final String PRE_LOGIN = "/shared/shared_pre_login/index/index.html";
    private static int ids;
    private PageHarness page;

    @Before
    public void openPage() throws Exception {
        page = new PageHarness();
    }

    @After
    public void closePage() {
        page.close();
    }

    /** Calls an action from the top page of a container window as its script does; the call's id. */
    private String send(H5Activity on, String action, String params) {
        String id = "c" + (++ids);
        ((H5PageImpl) on.getTopPage()).getJsApi().call(action, params, id);
        page.instrumentation.waitForIdleSync();
        return id;
    }

    private H5Activity opened(H5Activity over) throws InterruptedException {
        assertTrue(AppHost.runUntil(() -> AppHost.top() != over && AppHost.top() instanceof H5Activity, 10000));
        return (H5Activity) AppHost.top();
    }

    private static Object field(Object target, String name) throws Exception {
        for (Class<?> c = target.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    /** The full-screen WebView that the container's CustomWebView plugin holds in the named field. */
    private static WebView fullScreen(String plugin) throws Exception {
        for (Object instance : H5PluginPxy.Companion.getPlugins()) {
            if (instance instanceof CustomWebViewH5PluginImpl) {
                return (WebView) field(field(instance, plugin), "webView");
            }
        }
        throw new AssertionError("no CustomWebView plugin");
    }

    /** The web engine starting (finished false) or finishing the WebView's last loaded url. */
    private void load(WebView view, boolean finished) {
        page.instrumentation.runOnMainSync(() -> {
            String url = shadowOf(view).getLastLoadedUrl();
            if (finished) {
                shadowOf(view).getWebViewClient().onPageFinished(view, url);
            } else {
                shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
            }
        });
        page.instrumentation.waitForIdleSync();
    }

    private void touch(View view) {
        page.instrumentation.runOnMainSync(() -> view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        page.instrumentation.waitForIdleSync();
    }

    /** The back key pressed on the window, as the system delivers it to the window's view. */
    private void back(H5Activity on) {
        page.instrumentation.runOnMainSync(() -> on.getWindow().getDecorView().dispatchKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        page.instrumentation.waitForIdleSync();
    }

    private JSONObject last() {
        return page.lastMessage();
    }

    @Test
    public void nebulaPluginStartsAppsSetsHeadersAndObservesConfig() throws Exception {
        JSONObject lost = page.call("startAppFromRoot", "{\"appId\":\"10000001\"}");
        assertEquals(0, lost.getIntValue("result"));
        assertEquals("appid or url lost", lost.getString("message"));
        send(page.activity, "startAppFromRoot", "{\"appId\":\"10000001\",\"url\":\"" + PRE_LOGIN + "?from=root\"}");
        H5Activity started = opened(page.activity);
        assertTrue(started.getTopPage().getUrl(), started.getTopPage().getUrl().endsWith(PRE_LOGIN + "?from=root&lang=en"));

        send(started, "startLandScapeApp", "{\"appId\":\"10000001\",\"url\":\"" + PRE_LOGIN + "\"}");
        H5Activity landscape = opened(started);
        assertTrue(AppHost.runUntil(() -> landscape.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, 3000));

        send(page.activity, "setRPCHeader", "{\"key\":\"X-Page\",\"value\":\"p1\"}");
        assertEquals("p1", RpcHeaderInterceptor.headers.get("X-Page"));
        assertEquals(1, page.call("removeRPCHeader", "{\"keys\":[\"X-Page\"]}").getIntValue("result"));
        assertNull(RpcHeaderInterceptor.headers.get("X-Page"));

        send(page.activity, "addConfigChangeObserver", "{\"key\":\"sme_switch\",\"callback\":\"onSwitch\"}");
        page.splash.putConfig("sme_switch", "on");
        assertTrue(AppHost.runUntil(() -> "onSwitch".equals(last().getString("func")), 10000));
        assertEquals("on", last().getJSONObject("param").getJSONObject("data").getString("sme_switch"));
        assertEquals("on", page.call("getConfigValueForKey", "{\"key\":\"sme_switch\"}").getString("configValue"));
        assertEquals("success", page.call("configRemoveObserver", "{\"key\":\"sme_switch\"}").getString("message"));
        page.splash.putConfig("sme_switch", "off");
        assertTrue(AppHost.runUntil(() -> "off".equals(page.call("getConfigValueForKey", "{\"key\":\"sme_switch\"}").getString("configValue")), 10000));
        assertFalse(AppHost.runUntil(() -> "onSwitch".equals(last().getString("func")), 1000));
        assertTrue(page.call("getStatusBarSize", "{}").getJSONObject("data").getIntValue("statusBarHeight") >= 0);

        send(page.activity, "AGExitApp", "{}");
        assertTrue(page.activity.isFinishing() && started.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void sessionStackKeepsTheCallerAndRewindsTheRootPage() throws Exception {
        WebView root = page.activity.getTopPage().getWebView();
        page.instrumentation.runOnMainSync(() -> root.loadUrl("file:///second.html"));
        send(page.activity, "openOtherPage", "{\"appId\":\"10000001\",\"url\":\"" + PRE_LOGIN + "\"}");
        H5Activity second = opened(page.activity);
        send(second, "openOtherPage", "{\"appId\":\"10000001\",\"url\":\"" + PRE_LOGIN + "\"}");
        H5Activity third = opened(second);
        send(third, "startAppFromRoot", "{\"appId\":\"10000001\",\"url\":\"" + PRE_LOGIN + "\"}");
        H5Activity fourth = opened(third);
        assertTrue(second.isFinishing());
        assertFalse(third.isFinishing());
        assertFalse(root.canGoBack());

        page.instrumentation.runOnMainSync(() -> root.loadUrl("file:///second.html"));
        send(fourth, "popToRoot", "{}");
        assertTrue(third.isFinishing() && fourth.isFinishing());
        assertFalse(page.activity.isFinishing());
        assertFalse(root.canGoBack());
    }

    @Test
    public void backKeyStepsBackThenClosesThePage() throws Exception {
        send(page.activity, "openOtherPage", "{\"appId\":\"10000001\",\"url\":\"" + PRE_LOGIN + "\"}");
        H5Activity other = opened(page.activity);
        WebView view = other.getTopPage().getWebView();
        page.instrumentation.runOnMainSync(() -> {
            shadowOf(view).pushEntryToHistory(PRE_LOGIN);
            shadowOf(view).pushEntryToHistory("file:///second.html");
        });
        back(other);
        assertFalse(view.canGoBack());
        assertFalse(other.isFinishing());
        back(other);
        assertTrue(other.isFinishing());
    }

    @Test
    public void fullScreenWebViewsOpenLoadHideAndClose() throws Exception {
        String init = send(page.activity, "initCustomWebView", "{\"url\":\"https://fund.example.test/f?LanguageId=en\"}");
        WebView fund = fullScreen("customWebViewPlugin");
        load(fund, false);
        load(fund, true);
        assertEquals(init, last().getString("clientId"));
        assertEquals(1, last().getJSONObject("param").getIntValue("result"));
        assertNotNull(fund.getParent());
        send(page.activity, "handleCustomWebViewCallback", "{\"eventName\":\"cwPage\"}");
        send(page.activity, "handleCustomWebViewIdleTimerCallback", "{\"eventName\":\"cwTap\"}");
        touch(fund);
        assertEquals("cwTap", last().getString("func"));
        assertEquals("{\"action\":\"tap\"}", last().getJSONObject("param").getString("message"));
        assertEquals(1, page.call("hideCustomWebView", "{\"isHidden\":true}").getIntValue("result"));
        assertEquals(View.INVISIBLE, fund.getVisibility());
        send(page.activity, "changeCustomWebWebViewLanguage", "{\"langCode\":\"tc\",\"eventName\":\"cwLang\"}");
        assertEquals("https://fund.example.test/f?LanguageId=tc", shadowOf(fund).getLastLoadedUrl());
        load(fund, true);
        assertEquals("cwLang", last().getString("func"));
        page.instrumentation.runOnMainSync(() -> fund.loadUrl("https://fund.example.test/f?Action=Subscription&FundCode=F1&SecId=S1"));
        load(fund, false);
        assertEquals("cwPage", last().getString("func"));
        assertEquals("{\"fundCode\":\"F1\",\"secId\":\"S1\"}", last().getJSONObject("param").getString("message"));
        assertEquals(1, page.call("clearCustomWebWebViewCache", "{}").getIntValue("result"));
        assertTrue(shadowOf(fund).wasClearCacheCalled());
        assertEquals(1, page.call("closeCustomWebView", "{}").getIntValue("result"));
        assertNull(fund.getParent());

        String qfInit = send(page.activity, "initQFCustomWebView", "{\"url\":\"https://qf.example.test/q?LanguageId=en\"}");
        WebView qf = fullScreen("qFCustomWebViewPlugin");
        load(qf, true);
        assertEquals(qfInit, last().getString("clientId"));
        assertNotNull(qf.getParent());
        send(page.activity, "handleQFWebViewCallback", "{\"eventName\":\"qfPage\"}");
        send(page.activity, "customQFWebViewloadUrl", "{\"url\":\"https://qf.example.test/r?b=2\",\"eventName\":\"qfLoad\"}");
        load(qf, false);
        assertEquals("qfPage", last().getString("func"));
        assertEquals("{\"b\":\"2\"}", last().getJSONObject("param").getString("message"));
        load(qf, true);
        assertEquals("qfLoad", last().getString("func"));
        send(page.activity, "handleQFWebViewIdleTimerCallback", "{\"eventName\":\"qfTap\"}");
        touch(qf);
        assertEquals("qfTap", last().getString("func"));
        assertEquals("{\"action\":\"tap\"}", last().getJSONObject("param").getString("message"));
        assertEquals(1, page.call("hideQFCustomWebView", "{\"isHidden\":true}").getIntValue("result"));
        assertEquals(View.INVISIBLE, qf.getVisibility());
        send(page.activity, "changeQFCustomWebWebViewLanguage", "{\"langCode\":\"sc\",\"eventName\":\"qfLang\"}");
        page.instrumentation.runOnMainSync(() -> qf.loadUrl("https://qf.example.test/q?LanguageId=sc"));
        load(qf, true);
        assertEquals("qfLang", last().getString("func"));
        assertEquals(1, page.call("clearQFCustomWebWebViewCache", "{}").getIntValue("result"));
        assertEquals(1, page.call("closeQFCustomWebView", "{}").getIntValue("result"));
        assertTrue(shadowOf(qf).wasDestroyCalled());
    }

    @Test
    public void pageStartIsAnsweredWithThePageAddress() {
        assertEquals(page.activity.getTopPage().getUrl(), page.call("h5PageStarted", "{}").getJSONObject("data").getString("url"));
    }

    @Test
    public void pagesOpenAndCallOtherPagesUnlessTurnedOff() throws Exception {
        assertEquals("url lost", page.call("openOtherPage", "{}").getString("message"));
        send(page.activity, "openOtherPage", "{\"appId\":\"10000001\",\"url\":\"" + PRE_LOGIN + "?other=1\"}");
        H5Activity other = opened(page.activity);
        assertTrue(other.getTopPage().getUrl().endsWith(PRE_LOGIN + "?other=1"));
        send(other, "callOtherPage", "{\"eventName\":\"hello\",\"data\":{\"a\":1}}");
        assertEquals(1, page.lastMessage(other).getJSONObject("param").getJSONObject("data").getIntValue("count"));
        assertEquals("hello", last().getString("func"));
        assertEquals(1, last().getJSONObject("param").getIntValue("a"));
        assertFalse(page.call("trunOff", "{\"name\":\"hello\"}").getJSONObject("data").getBooleanValue("on"));
        send(other, "callOtherPage", "{\"eventName\":\"hello\"}");
        assertEquals(0, page.lastMessage(other).getJSONObject("param").getJSONObject("data").getIntValue("count"));
        assertTrue(page.call("trunOn", "{\"name\":\"hello\"}").getJSONObject("data").getBooleanValue("on"));
    }
}
