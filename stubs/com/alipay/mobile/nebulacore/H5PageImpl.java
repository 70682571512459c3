// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.nebulacore;

import com.alipay.mobile.nebula.view.H5TitleView;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CallBack;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5Session;
import com.alipay.mobile.nebulacore.ui.H5Activity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One page in a WebView. The page's script calls {@link JsApi#call} (window.H5Container.call(action, paramsJson,
 * clientId)); answers and events go back through evaluateJavascript to window.AlipayJSBridge._invokeJS.
 */
public class H5PageImpl implements H5Page, H5Bridge {
    public static final String JS_INTERFACE = "H5Container";

    private final H5Activity activity;
    private final WebView webView;
    private final String url;
    private final List<H5PluginManager.Instance> plugins;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, H5CallBack> callBacks = new ConcurrentHashMap<>();
    private final AtomicInteger nextCallBackId = new AtomicInteger();
    private final JsApi jsApi = new JsApi();

    public H5PageImpl(H5Activity activity, WebView webView, String url) {
        this.activity = activity;
        this.webView = webView;
        this.url = url;
        this.plugins = H5PluginManager.createForPage();
        webView.addJavascriptInterface(jsApi, JS_INTERFACE);
    }

    /** What the page's script reaches. */
    public JsApi getJsApi() {
        return jsApi;
    }

    public final class JsApi {
        @JavascriptInterface
        public void call(String action, String params, String clientId) {
            JSONObject param = params == null || params.isEmpty() ? new JSONObject() : JSON.parseObject(params);
            mainHandler.post(() -> dispatch(new H5Event(action, param, H5PageImpl.this, activity), clientId));
        }

        /** The page's answer to an event sent with a callback. */
        @JavascriptInterface
        public void answer(String clientId, String result) {
            H5CallBack callBack = callBacks.remove(clientId);
            if (callBack != null) {
                JSONObject data = result == null || result.isEmpty() ? new JSONObject() : JSON.parseObject(result);
                mainHandler.post(() -> callBack.onCallBack(data));
            }
        }
    }

    private void dispatch(H5Event event, String clientId) {
        H5BridgeContext context = new H5BridgeContext() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public boolean sendBridgeResult(JSONObject result) {
                JSONObject message = new JSONObject();
                message.put("clientId", clientId);
                message.put("param", result);
                evaluate(message);
                return true;
            }

            @Override
            public void sendToWeb(String eventName, JSONObject data, H5CallBack callBack) {
                H5PageImpl.this.sendToWeb(eventName, data, callBack);
            }
        };
        for (H5PluginManager.Instance instance : plugins) {
            if (instance.filter.hasAction(event.getAction()) && instance.plugin.interceptEvent(event, context)) {
                return;
            }
        }
        for (H5PluginManager.Instance instance : plugins) {
            if (instance.filter.hasAction(event.getAction()) && instance.plugin.handleEvent(event, context)) {
                return;
            }
        }
        JSONObject error = new JSONObject();
        error.put("error", 1);
        error.put("errorMessage", "no handler for " + event.getAction());
        context.sendBridgeResult(error);
    }

    private void evaluate(JSONObject message) {
        String script = "window.AlipayJSBridge && AlipayJSBridge._invokeJS(" + message.toJSONString() + ")";
        mainHandler.post(() -> webView.evaluateJavascript(script, null));
    }

    @Override
    public void sendToWeb(String eventName, JSONObject data, H5CallBack callBack) {
        JSONObject message = new JSONObject();
        message.put("func", eventName);
        message.put("param", data);
        message.put("msgType", "call");
        if (callBack != null) {
            String clientId = "native_" + nextCallBackId.incrementAndGet();
            callBacks.put(clientId, callBack);
            message.put("clientId", clientId);
        }
        evaluate(message);
    }

    @Override
    public void sendDataWarpToWeb(String eventName, JSONObject data, H5CallBack callBack) {
        sendToWeb(eventName, data, callBack);
    }

    @Override
    public H5Bridge getBridge() {
        return this;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public H5Session getSession() {
        return activity;
    }

    @Override
    public Activity getContext() {
        return activity;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public H5TitleView getH5TitleBar() {
        return activity.getTitleView();
    }

    @Override
    public boolean exitPage() {
        for (H5PluginManager.Instance instance : plugins) {
            instance.plugin.onRelease();
        }
        activity.getPages().remove(this);
        if (activity.getPages().isEmpty()) {
            activity.finish();
        }
        return true;
    }
}
