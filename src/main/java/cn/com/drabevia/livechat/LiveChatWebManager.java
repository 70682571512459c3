/*
 * Holds one shared bridge web view and a list of listeners, and routes four named calls from the
 * page into Java. initWebView builds the view and registers the handlers. Each handler defers its
 * work through the view's post. The minimize, new-message and close calls fan out to every
 * listener, while openUrlWithBrowser launches an external viewer. release clears the handlers, the
 * view and the listeners, so initWebView must run again before new calls can arrive.
 */
package cn.com.drabevia.livechat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.com.drabevia.livechat.jsbridge.BridgeWebView;
import cn.com.drabevia.livechat.jsbridge.CallBackFunction;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import listener.LiveChatListener;

public class LiveChatWebManager {

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully built
     * object.
     */
    private volatile static LiveChatWebManager instance;

    /**
     * Raw list; its elements are cast to LiveChatListener when notified, and the notifier classes
     * read it directly.
     */
    public List listeners = new ArrayList<>();

    private volatile BridgeWebView webView;

    private Context context;

    private LiveChatWebManager(Context context) {
        this.context = context;
    }

    /**
     * Only the context from the first call is kept; later calls return the same manager and ignore
     * their argument.
     */
    public static LiveChatWebManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LiveChatWebManager.class) {
                if (instance == null) {
                    instance = new LiveChatWebManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Walking backwards lets a listener remove itself during its callback without shifting a
     * listener that has not been visited yet.
     */
    private void notifyMinimizeTheWindows(String message, CallBackFunction cb) {
        // Notify listeners from last to first
        for (int i = listeners.size(); i > 0; i--) {
            ((LiveChatListener) listeners.get(i - 1)).onMinimizeTheWindowsClick(message, cb);
        }
    }

    private void dispatchMinimizeTheWindows(String message, CallBackFunction cb) {
        // The post defers the listener calls until after the bridge handler has returned, rather
        // than running them inside it.
        webView.post(() -> notifyMinimizeTheWindows(message, cb));
    }

    private void dispatchReceivedNewMessage(String message, CallBackFunction cb) {
        webView.post(new NewMessageNotifier(this, message, cb));
    }

    private void dispatchCloseWindow(String message, CallBackFunction cb) {
        webView.post(new CloseWindowNotifier(this, message, cb));
    }

    private void openUrl(String message) {
        String url = null;
        try {
            // Expects a JSON object with a url field. A missing or empty url returns quietly,
            // while unparseable text throws and reaches the catch with url still null.
            url = JSON.parseObject(message).getString("url");
            if (TextUtils.isEmpty(url)) {
                return;
            }

            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            // Prefer the stock browser for web links
            if (url.startsWith("http")) {
                // The prefix test also matches https links; the explicit component is kept only if
                // the next check finds that browser installed.
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            }

            // When nothing matches the explicit component, a plain VIEW intent lets the system
            // choose any handler.
            if (intent.resolveActivity(webView.getContext().getPackageManager()) == null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }

            // NEW_TASK is needed because the view's context may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            webView.getContext().startActivity(intent);

        } catch (Exception e) {
            try {
                // Retries with a plain VIEW intent; if parsing failed, url is null, Uri.parse
                // throws, and the inner catch only logs the error.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                webView.getContext().startActivity(intent);
            } catch (Exception e1) {
                Log.d("TAG", "" + e1.getMessage());
            }
        }
    }

    private void handleOpenUrlWithBrowser(String msg, CallBackFunction cb) {
        // An empty payload is dropped, and the callback is never answered.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        webView.post(() -> openUrl(msg));
    }

    private void registerHandlers() {
        // These strings are the names the page calls; openUrlWithBrowser never replies through cb,
        // and the other three leave replying to the listeners.
        webView.registerHandler("minimizeTheWindows", (message, cb) -> {
            dispatchMinimizeTheWindows(message, cb);
        });

        webView.registerHandler("receivedNewMessage", (message, cb) -> {
            dispatchReceivedNewMessage(message, cb);
        });

        webView.registerHandler("closeWindow", (message, cb) -> {
            dispatchCloseWindow(message, cb);
        });

        webView.registerHandler("openUrlWithBrowser", (message, cb) -> {
            handleOpenUrlWithBrowser(message, cb);
        });
    }

    private void clearHandlers() {
        // The null check lets release run before initWebView, or run twice.
        if (webView != null) webView.getHandlers().clear();
    }

    public void addListener(LiveChatListener listener) {
        listeners.add(listener);
    }

    public List getListeners() {
        return listeners;
    }

    public BridgeWebView getWebView() {
        return webView;
    }

    /**
     * Handlers are registered only when a new view is built, so repeated calls keep a single set.
     */
    public void initWebView() {
        if (webView == null) {
            synchronized (LiveChatWebManager.class) {
                if (webView == null) {
                    webView = new BridgeWebView(context);
                    registerHandlers();
                }
            }
        }
    }

    /**
     * Handlers are cleared before webView is nulled because clearHandlers reads the field.
     */
    public void release() {
        clearHandlers();
        webView = null;
        listeners.clear();
    }

    public void removeListener(LiveChatListener listener) {
        listeners.remove(listener);
    }

}
