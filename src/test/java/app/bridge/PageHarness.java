package app.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebulacore.H5PageImpl;
import com.alipay.mobile.nebulacore.H5ServiceImpl;
import com.alipay.mobile.nebulacore.ui.H5Activity;

import gateway.GatewayServer;
import gateway.SplashOperations;
import start.AppHost;

/**
 * Test helper: starts the app, waits for its pre-login page and calls JS-API actions the way the page's script does,
 * returning the answer the container evaluates on the page.
 */
public final class PageHarness {
    private static int nextClientId;

    public final Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
    public final H5Activity activity;
    /** The gateway's splash operations: its client version, packages and switch configuration. */
    public final SplashOperations splash;
    private final GatewayServer gateway;

    /** Starts the app against the gateway stand-in and waits for the splash to open the pre-login page. */
    public PageHarness() throws Exception {
        this(AppHost.servedPackages());
    }

    /** The same, with the splash operations (served packages, client version, switch configuration) given. */
    public PageHarness(SplashOperations splash) throws Exception {
        this.splash = splash;
        // Each start is a new process on a device: no container windows of an earlier start in this JVM are left.
        H5ServiceImpl.getInstance().getSessions().clear();
        gateway = AppHost.startGateway(splash);
        AppHost.launch();
        if (!AppHost.runUntil(() -> AppHost.top() instanceof H5Activity, 30000)) {
            throw new AssertionError("the pre-login page did not open");
        }
        activity = (H5Activity) AppHost.top();
    }

    public void close() {
        gateway.stop();
    }

    /** The answer's param object, or null when none came within five seconds. */
    public JSONObject call(String action, String params) {
        return call(activity, action, params);
    }

    /** The same call made by the page of another container window (e.g. a page a notification opened). */
    public JSONObject call(H5Activity on, String action, String params) {
        return answer(on, send(on, action, params));
    }

    /** Calls the action as call does, without waiting: for actions that open a screen first. */
    public String send(String action, String params) {
        return send(activity, action, params);
    }

    private String send(H5Activity on, String action, String params) {
        String clientId = "test_" + (++nextClientId);
        ((H5PageImpl) on.getTopPage()).getJsApi().call(action, params, clientId);
        instrumentation.waitForIdleSync();
        return clientId;
    }

    /** The answer to a call made with send, or null when none came within five seconds. */
    public JSONObject answer(String clientId) {
        return answer(activity, clientId);
    }

    private JSONObject answer(H5Activity on, String clientId) {
        long until = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < until) {
            instrumentation.waitForIdleSync();
            JSONObject message = lastMessage(on);
            if (message != null && clientId.equals(message.getString("clientId"))) {
                return message.getJSONObject("param");
            }
        }
        return null;
    }

    /** The last message the container sent to the page. */
    public JSONObject lastMessage() {
        return lastMessage(activity);
    }

    /** The last message the container sent to the top page of another container window. */
    public JSONObject lastMessage(H5Activity on) {
        String[] script = new String[1];
        instrumentation.runOnMainSync(() ->
                script[0] = shadowOf(on.getTopPage().getWebView()).getLastEvaluatedJavascript());
        if (script[0] == null) {
            return null;
        }
        return JSON.parseObject(script[0].substring(script[0].indexOf("_invokeJS(") + 10, script[0].length() - 1));
    }
}
