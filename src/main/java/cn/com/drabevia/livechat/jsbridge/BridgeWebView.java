package cn.com.drabevia.livechat.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView whose page calls named native handlers: {@code window.WebViewJavascriptBridge.callHandler(name, data, cb)}
 * (the script BridgeWebViewClient injects) reaches {@link #callHandler}, the handler runs on the main thread, and
 * its response goes back to {@code cb}.
 */
public class BridgeWebView extends WebView {

    public static final String JS_INTERFACE = "LiveChatNativeBridge";

    static final String BRIDGE_SCRIPT = "(function(){if(window.WebViewJavascriptBridge){return;}"
            + "var cbs={},n=0;window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,cb){var id='';if(typeof cb==='function'){id='cb_'+(++n);cbs[id]=cb;}"
            + JS_INTERFACE + ".callHandler(name,(typeof data==='string')?data:JSON.stringify(data===undefined?null:data),id);},"
            + "_respond:function(id,data){var f=cbs[id];if(f){delete cbs[id];f(data);}}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        super(context);
        addJavascriptInterface(this, JS_INTERFACE);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public Map<String, BridgeHandler> getHandlers() {
        return handlers;
    }

    /**
     * Runs on the main thread also while the view is detached (the chat minimised to its floating button), where
     * View.post would wait for the next attach.
     */
    @Override
    public boolean post(Runnable action) {
        return isAttachedToWindow() ? super.post(action) : mainHandler.post(action);
    }

    /**
     * Called from the page (on the WebView's script thread); an unknown name is ignored.
     */
    @JavascriptInterface
    public void callHandler(String handlerName, String data, String callbackId) {
        post(() -> {
            BridgeHandler handler = handlers.get(handlerName);
            if (handler != null) {
                handler.handle(data, response -> respond(callbackId, response));
            }
        });
    }

    private void respond(String callbackId, String response) {
        if (!TextUtils.isEmpty(callbackId)) {
            evaluateJavascript("window.WebViewJavascriptBridge._respond(" + JSON.toJSONString(callbackId) + ","
                    + JSON.toJSONString(response) + ")", null);
        }
    }
}
