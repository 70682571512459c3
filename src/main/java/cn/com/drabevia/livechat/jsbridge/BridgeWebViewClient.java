package cn.com.drabevia.livechat.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Puts {@code window.WebViewJavascriptBridge} into each page that has finished loading.
 */
public class BridgeWebViewClient extends WebViewClient {

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        view.evaluateJavascript(BridgeWebView.BRIDGE_SCRIPT, null);
    }
}
