/*
 * Callback contract mirroring WebView client and chrome-client events plus key and touch input, so
 * one listener receives new-window, error, resource, page-finished and input events; boolean
 * methods return a result to the dispatching caller.
 */
package com.brarator.sme.core;

import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;

public interface WebViewEventListener {

    boolean onCreateWindow(WebView webView, boolean dialog, boolean userGesture, Message resultMsg);
    void onReceivedError(WebView webView, int errorCode, String description);
    /**
     * onReceivedError 的补充回调，错误描述为 CharSequence
     * @param errorMessage 错误描述
     */
    void onReceivedErrorDescription(WebView webView, int errorCode, CharSequence errorMessage);
    void onLoadResource(WebView webView, String url);
    void onPageFinished(WebView webView, String url);

    boolean onKeyDown(int keyCode, KeyEvent event);
    boolean onTouchEvent(MotionEvent event);
}
