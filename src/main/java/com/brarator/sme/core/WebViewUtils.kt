/*
 * WebView extensions. One routes client, chrome, key and touch callbacks to an optional
 * WebViewEventListener, and every hook works when the listener is null. The other builds
 * bottom-anchored layout params whose height leaves room for the status bar and, when it is
 * visible, a 48 dp app bar.
 */
package com.brarator.sme.core

import android.app.Activity
import android.graphics.Bitmap
import android.os.Message
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.alipay.mobile.nebula.util.H5StatusBarUtils

fun WebView.bindWebViewClient(listener: WebViewEventListener?) {
    // JavaScript is switched on for every WebView bound through this function.
    settings.javaScriptEnabled = true
    webViewClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String?, favIcon: Bitmap?) {
            listener?.onPageFinished(view, url)
        }

        override fun onPageFinished(view: WebView, url: String?) {
            listener?.onLoadResource(view, url)
        }

        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            // Errors arriving without an error object are dropped; otherwise only the code and
            // description are passed on.
            if (error == null) return
            listener?.onReceivedErrorDescription(
                view, error.errorCode, error.description
            )
        }

        override fun onReceivedHttpError(
            view: WebView,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
            // HTTP failures arrive at the listener as status code plus reason phrase.
            if (errorResponse == null) return
            listener?.onReceivedError(
                view, errorResponse.statusCode, errorResponse.reasonPhrase
            )
        }
    }

    // Needed so the chrome client's onCreateWindow is invoked for new-window requests.
    settings.setSupportMultipleWindows(true)
    webChromeClient = object : WebChromeClient() {
        override fun onCreateWindow(
            view: WebView,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message
        ): Boolean {
            // With no listener the request is declined by returning false.
            return listener?.onCreateWindow(view, isDialog, isUserGesture, resultMsg) ?: false
        }
    }

    // Without a listener, key and touch events return false, so default handling continues.
    setOnKeyListener { v: View?, keyCode: Int, event: KeyEvent? ->
        listener?.onKeyDown(keyCode, event!!) ?: false
    }

    setOnTouchListener { v: View?, event: MotionEvent? ->
        listener?.onTouchEvent(event!!) ?: false
    }
}

fun WebView.buildFullscreenLayoutParams(
    activity: Activity,
    bottomAppbar: Int
): FrameLayout.LayoutParams {
    // Example: a 72 px status bar plus a visible app bar at density 3.0 (48 dp = 144 px) gives a
    // topSpace of 216. A content height of 2000 then yields 1784.
    val statusHeight = H5StatusBarUtils.getStatusBarHeight(activity).toFloat()
    var topSpace = statusHeight
    // The app bar is found by the id passed in; its visibility decides whether the 48 dp is added.
    val rootView = activity.findViewById<View>(bottomAppbar)!!
    if (View.VISIBLE == rootView.visibility) {
        topSpace += TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 48f, activity.resources.displayMetrics
        )
    }
    val params = FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        activity.findViewById<View>(android.R.id.content)!!.height - topSpace.toInt()
    )
    // Bottom gravity leaves the reserved space at the top uncovered.
    params.gravity = Gravity.BOTTOM
    return params
}
