/*
 * Hosts a full-screen WebView on the launcher's current top activity and reports its events to
 * caller-supplied ResultCallbacks. update builds the WebView and installs one
 * WebViewEventListener, and that listener drives everything else: it attaches the view, emits page
 * query parameters and tap/back events, and resolves pending language and URL loads. check,
 * delete, setEnabled, unregister and register then act on that WebView on the UI thread. load and
 * clear only store callbacks. The loadFailed and viewAttached flags are shared between the
 * listener and the operations, so update must run before the other operations have a WebView to
 * work on.
 */
package app.callback

import logging.ErrorLogger
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.brarator.sme.core.WebViewEventListener
import com.brarator.sme.core.bindWebViewClient
import com.brarator.sme.core.buildFullscreenLayoutParams
import org.json.JSONException
import org.json.JSONObject

class WebViewPlugin : FaceListener {

    /**
     * The last top activity seen by register, unregister, check, setEnabled or update (delete does
     * not set it); the popup WebView client in onCreateWindow uses it to start browser intents.
     */
    private var activity: Activity? = null
    private var webView: WebView? = null
    private var currentUrl: String? = null
    /**
     * Set by load; receives the query JSON on every page finish and the back-key event.
     */
    private var pageCallback: ResultCallback? = null
    /**
     * Set by clear; receives {"action":"tap"} on each touch.
     */
    private var tapCallback: ResultCallback? = null
    /**
     * One-shot callback from check; it is cleared after the first error-free resource load, and
     * the error hooks report to it without clearing it.
     */
    private var languageCallback: ResultCallback? = null
    /**
     * One-shot callback from delete, resolved the same way as languageCallback.
     */
    private var urlCallback: ResultCallback? = null
    /**
     * Set by either error hook and reset before each load by update, check and delete; while it is
     * true, onLoadResource reports nothing and does not attach the view.
     */
    private var loadFailed: Boolean = false
    /**
     * Guards addContentView so the WebView is added to the content view only once per WebView
     * instance.
     */
    private var viewAttached: Boolean = false

    /**
     * 解析URL中的参数
     */
    private fun parseQueryParams(url: String?) {
        // HTML-escaped separators are unescaped so "a=1&amp;b=2" parses as {"a":"1","b":"2"}.
        val uri = Uri.parse(url?.replace("&amp;", "&"))
        val jsonObject = JSONObject()

        if (uri != null) {
            // A URL with no query sends nothing to pageCallback; only the uri == null branch sends
            // an empty "{}".
            if (uri.queryParameterNames != null && uri.queryParameterNames.size > 0) {
                try {
                    for (key in uri.queryParameterNames) {
                        jsonObject.put(key, uri.getQueryParameter(key))
                    }
                    // All keys are collected first, so a single JSON string is sent per page; for
                    // a repeated key, getQueryParameter gives only its first value.
                    pageCallback?.success(jsonObject.toString())
                } catch (e: JSONException) {
                    pageCallback?.error(e.toString())
                }

            }
        } else {
            pageCallback?.success(jsonObject.toString())
        }
    }

    /**
     * 移除并销毁WebView
     */
    override fun register(callback: ResultCallback) {
        // If there is no top activity, the callback is never invoked; check, unregister,
        // setEnabled, delete and update follow the same pattern.
        val activity = LauncherApplicationAgent.getInstance().microApplicationContext.topActivity.get() as Activity?
        if (activity != null) {
            this.activity = activity
            activity.runOnUiThread {
                this@WebViewPlugin.activity!!.findViewById<ViewGroup>(android.R.id.content)!!.removeView(webView)
                webView?.destroy()
                webView = null
                
                // Clearing the flag lets the next update attach its new WebView.
                viewAttached = false
                callback.success()
            }
        }
    }

    /**
     * 清除WebView的历史记录、表单数据和缓存
     */
    override fun unregister(callback: ResultCallback) {
        val activity = LauncherApplicationAgent.getInstance().microApplicationContext.topActivity.get() as Activity?
        if (activity != null) {
            this.activity = activity
            activity.runOnUiThread {
                // The callback sits inside apply, so nothing is reported when no WebView exists;
                // clearCache(true) also removes disk-cached files.
                webView?.apply {
                    clearHistory()
                    clearFormData()
                    clearCache(true)

                    callback.success()
                }
            }
        }
    }

    /**
     * 用传入的语言代码替换URL中的LanguageId参数并重新加载
     */
    override fun check(langCode: String, callback: ResultCallback) {
        // Stored before the activity check; it is resolved later by the listener that update
        // installed.
        languageCallback = callback

        val activity = LauncherApplicationAgent.getInstance().microApplicationContext.topActivity.get() as Activity?
        if (activity != null) {
            this.activity = activity
            activity.runOnUiThread {
                // Requires update to have created the WebView and given it a URL; otherwise
                // nothing is reloaded.
                val uri = Uri.parse(webView?.url ?: return@runOnUiThread)
                // Keys are unique here, so each key is rebuilt once with its first value; e.g.
                // "p?LanguageId=en&x=1" with "tc" gives "p?LanguageId=tc&x=1", and a URL without
                // LanguageId gets none added.
                val keySet = uri.queryParameterNames
                val uriBuilder = uri.buildUpon().clearQuery()

                //将Key作比较,其他只做保留
                for (key in keySet) {
                    val value = if (key == "LanguageId") langCode else uri.getQueryParameter(key)
                    uriBuilder.appendQueryParameter(key, value)
                }

                uriBuilder.build()
                currentUrl = uriBuilder.toString()
                // Reset so that the listener's onLoadResource can report success for this reload.
                loadFailed = false
                webView!!.loadUrl(uriBuilder.toString())
            }
        }
    }

    /**
     * 为true时隐藏WebView,否则显示
     */
    override fun setEnabled(enabled: Boolean, callback: ResultCallback) {
        val activity = LauncherApplicationAgent.getInstance().microApplicationContext.topActivity.get() as Activity?
        if (activity != null) {
            this.activity = activity
            activity.runOnUiThread {
                webView?.apply {
                    // INVISIBLE keeps the view's layout space; the callback succeeds even when no
                    // WebView exists.
                    visibility = if (enabled) View.INVISIBLE else View.VISIBLE
                }
                callback.success()
            }
        }
    }

    /**
     * 设置接收URL参数和返回键事件的回调
     */
    override fun load(callback: ResultCallback) {
        pageCallback = callback
    }

    /**
     * 在现有WebView中加载URL
     */
    override fun delete(url: String, callback: ResultCallback) {
        // The result arrives through urlCallback from the listener; if no WebView exists, the
        // callback is stored but never fired.
        urlCallback = callback
        val activity = LauncherApplicationAgent.getInstance().microApplicationContext.topActivity.get() as Activity?
        if (activity != null) {
            activity.runOnUiThread {
                loadFailed = false
                webView?.loadUrl(url)
            }
        }
    }

    /**
     * 创建WebView并加载URL,首次加载成功后添加到页面
     */
    override fun update(url: String, callback: ResultCallback) {
        loadFailed = false
        val activity =  LauncherApplicationAgent.getInstance().microApplicationContext.topActivity.get() as Activity?
        if (activity != null) {
            this.activity = activity
            // ADJUST_PAN pans the window to keep a focused input visible instead of resizing the
            // layout under the WebView.
            activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

            // A previous WebView is detached and destroyed before its replacement is created, so
            // only one instance is ever held.
            webView?.let {
                activity.findViewById<ViewGroup>(android.R.id.content)?.removeView(it)
                it.destroy()
            }
            viewAttached = false

            webView = WebView(activity.applicationContext)
            val params = webView!!.buildFullscreenLayoutParams(
                activity,
                android.R.id.content
            )

            // The update callback is not one-shot: it gets success on every error-free resource
            // load and error on every reported error.
            webView!!.bindWebViewClient(object : WebViewEventListener {
                override fun onPageFinished(view: WebView, url: String?) {
                    parseQueryParams(url)
                }

                override fun onReceivedError(
                    view: WebView,
                    errorCode: Int,
                    errMsg: String
                ) {
                    loadFailed = true
                    // The error text goes to all pending callbacks; loadFailed then suppresses
                    // further successes until update, check or delete resets it.
                    callback.error(errMsg)
                    languageCallback?.error(errMsg)
                    urlCallback?.error(errMsg)
                }

                override fun onReceivedErrorDescription(
                    view: WebView,
                    errorCode: Int,
                    description: CharSequence?
                ) {
                    loadFailed = true
                    // This hook sends an empty message to the update callback and no message to
                    // the other two.
                    callback.error("")
                    languageCallback?.error()
                    urlCallback?.error()
                }

                override fun onLoadResource(view: WebView, url: String?) {
                    Log.d(WebViewPlugin::class.simpleName, "QFWebViewPlugin-> onPageFinished")
                    // The WebView is added to the screen on the first resource loaded while no
                    // error has been seen. viewAttached keeps addContentView to a single call
                    // until register or update clears it.
                    if (!loadFailed) {
                        if (!viewAttached) {
                            viewAttached = true
                            activity.addContentView(webView, params)
                        }
                        // Fires for each resource of the page, so the caller may receive many
                        // successes per load.
                        callback.success()

                        languageCallback?.apply {
                            // A successful language reload clears the URL that check stored.
                            currentUrl = null
                            success()
                        }
                        languageCallback = null

                        urlCallback?.success()
                        urlCallback = null
                    }
                }

                override fun onTouchEvent(event: MotionEvent): Boolean {
                    try {
                        val data = JSONObject()
                        data.put("action", "tap")
                        tapCallback?.success(data.toString())
                    } catch (e: JSONException) {
                        ErrorLogger.logException(e)
                        tapCallback?.error(e.toString())
                    }
                    // Returning false leaves the touch unconsumed, so the WebView still handles
                    // it.
                    return false
                }

                override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
                    // Only the back key is consumed and sent as {"action":"androidBack"} via
                    // pageCallback; all other keys are passed on.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        try {
                            val data = JSONObject()
                            data.put("action", "androidBack")
                            pageCallback?.success(data.toString())
                        } catch (e: JSONException) {
                            ErrorLogger.logException(e)
                            pageCallback?.error(e.toString())
                        }
                        return true
                    }
                    return false
                }

                override fun onCreateWindow(
                    view: WebView,
                    isDialog: Boolean,
                    isUserGesture: Boolean,
                    resultMsg: Message
                ): Boolean {

                    //预先获得href元素内的URL
                    val message = view.handler.obtainMessage()
                    // The href of the focused link is read from the message data's "url" entry;
                    // with no href, the new window is refused.
                    view.requestFocusNodeHref(message)
                    val url = message.data.getString("url") ?: return false

                    // Only URLs containing one of these substrings may open a new window; any
                    // other URL is refused by returning false.
                    if (url.contains("LocalODSHelperWS")
                        || url.contains("ODSHelperWS")
                        || url.contains("fund_showcase")
                        || url.contains("CNCBI/PDF")
                        || url.contains("en/robo")
                        || url.contains("tc/robo")
                        || url.contains("sc/robo")
                        || url.contains("portfolio-statement")) {

                        // This WebView is never added to the layout; it only catches the popup's
                        // navigation so that matching URLs can go to an external browser.
                        val newWebView = WebView(view.context)
                        newWebView.webViewClient = object : WebViewClient() {
                            override fun shouldOverrideUrlLoading(
                                view: WebView?,
                                url: String?
                            ): Boolean {
                                // Returning true for an empty URL cancels that load.
                                if (TextUtils.isEmpty(url)) {
                                    return true
                                }

                                if (
                                    url!!.contains("LocalODSHelperWS")
                                    || url.contains("ODSHelperWS")
                                    || url.contains("fund_showcase")
                                    || url.contains("CNCBI/PDF")
                                    || url.contains("en/robo")
                                    || url.contains("tc/robo")
                                    || url.contains("sc/robo")
                                    || url.contains("portfolio-statement")) {

                                    // The named browser activity is tried first and replaced by a
                                    // generic ACTION_VIEW intent if it does not resolve; if
                                    // starting throws, ACTION_VIEW is retried, and if that also
                                    // fails, false lets the hidden WebView load the URL.
                                    try {
                                        var intent = Intent()
                                        intent.data = Uri.parse(url)
                                        intent.setClassName(
                                            "com.android.browser",
                                            "com.android.browser.BrowserActivity"
                                        )
                                        intent = if (intent.resolveActivity(this@WebViewPlugin.activity!!.packageManager) == null) {
                                            Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                        } else {
                                            intent
                                        }
                                        this@WebViewPlugin.activity!!.startActivity(intent)
                                    } catch (e: Exception) {
                                        try {
                                            val intent = Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse(url)
                                            )
                                            this@WebViewPlugin.activity!!.startActivity(intent)
                                        } catch (e: Exception) {
                                            Log.i(
                                                CustomWebViewPlugin::class.java.simpleName,
                                                "shouldOverrideUrlLoading:" + e.message
                                            )
                                            return false
                                        }
                                    }
                                    // True stops the hidden WebView from loading a URL that was
                                    // handed to the browser.
                                    return true
                                }

                                // Non-matching navigations load inside the hidden popup WebView.
                                return false
                            }
                        }

                        (resultMsg.obj as WebView.WebViewTransport).webView = newWebView

                        // Handing the new WebView back through the transport and sending the
                        // message completes window creation, which is why true is returned.
                        resultMsg.sendToTarget()
                        return true
                    }

                    return false
                }
            })

            // The outcome of this load is reported only through the listener installed above.
            webView!!.loadUrl(url)
        }
    }

    override fun clear(callback: ResultCallback) {
        tapCallback = callback
    }
}
