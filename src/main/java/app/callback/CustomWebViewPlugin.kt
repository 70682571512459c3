/*
 * Shows a web page in a full-screen WebView laid over the top activity's content view and reports
 * page events back through ResultCallback objects. A call to update goes through openWebView,
 * which builds a fresh WebView bound to a WebEventListener; the view is attached only when the
 * requested URL shows up in onLoadResource. Later calls act on that one WebView: check reloads it
 * with a new LanguageId, setEnabled toggles visibility, register detaches it and unregister clears
 * its data. The callbacks stored by load, clear and check, together with loading and currentUrl,
 * are shared with the listener, so update must run before check, which dereferences webView with
 * !!.
 */
package app.callback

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
import android.widget.FrameLayout
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.brarator.sme.core.WebViewEventListener
import com.brarator.sme.core.bindWebViewClient
import com.brarator.sme.core.buildFullscreenLayoutParams
import logging.ErrorLogger
import org.json.JSONException
import org.json.JSONObject

class CustomWebViewPlugin : FaceListener {

    /**
     * The only WebView in use; openWebView detaches and destroys the previous one before creating
     * its replacement.
     */
    private var webView: WebView? = null
    /**
     * Set true by onReceivedErrorDescription and reset to false when a new load starts; while
     * true, onLoadResource reports no success.
     */
    private var loading: Boolean = false
    /**
     * URL built by check; while non-null, the first-attach branch in onLoadResource is skipped
     * until the language reload resolves.
     */
    private var currentUrl: String? = null
    private var activity: Activity? = null
    /**
     * Stored by load and reused for every back, Close and fund action until replaced.
     */
    private var closeCallback: ResultCallback? = null
    private var languageCallback: ResultCallback? = null
    /**
     * Stored by clear and fired on every touch.
     */
    private var touchCallback: ResultCallback? = null

    /**
     * hidden true gives INVISIBLE, which keeps the view's layout space; if there is no top
     * activity, the callback never fires.
     */
    override fun setEnabled(hidden: Boolean, callback: ResultCallback) {
        val msApplication = LauncherApplicationAgent.getInstance().microApplicationContext
        val activity = msApplication.topActivity.get()
        if (null != activity) {
            this.activity = activity
            activity.runOnUiThread {
                webView?.visibility = if (hidden) View.INVISIBLE else View.VISIBLE
                callback.success(arrayOf())
            }
        }
    }

    override fun check(langCode: String, callback: ResultCallback) {
        languageCallback = callback
        val msApplication = LauncherApplicationAgent.getInstance().microApplicationContext
        val activity = msApplication.topActivity.get()
        if (null != activity) {
            this.activity = activity
            activity.runOnUiThread {
                // Rebuilds the current URL with only LanguageId changed. For example,
                // "...?LanguageId=en&x=1" with langCode "zh" becomes "...?LanguageId=zh&x=1". A
                // URL without LanguageId is reloaded unchanged, and a repeated parameter keeps
                // only its first value.
                val uri = Uri.parse(webView!!.url)
                val nameList = uri.queryParameterNames
                val builder = uri.buildUpon().clearQuery()
                nameList.forEach { name ->
                    val value = if (name == "LanguageId") langCode else uri.getQueryParameter(name)
                    builder.appendQueryParameter(name, value)
                }
                val url = builder.build()
                // Recording currentUrl lets onLoadResource recognise the reload and resolve
                // languageCallback.
                currentUrl = url.toString()
                loading = false
                webView!!.loadUrl(url.toString())
            }
        }
    }

    override fun unregister(callback: ResultCallback) {
        val msApplication = LauncherApplicationAgent.getInstance().microApplicationContext
        val activity = msApplication.topActivity.get()
        if (null != activity) {
            this.activity = activity
            activity.runOnUiThread {
                // With no WebView the callback is never answered.
                webView?.let {
                    it.clearHistory()
                    it.clearFormData()
                    // The argument true also clears the cache files on disk.
                    it.clearCache(true)
                    callback.success(arrayOf())
                }
            }
        }
    }

    override fun register(callback: ResultCallback) {
        val msApplication = LauncherApplicationAgent.getInstance().microApplicationContext
        val activity = msApplication.topActivity.get()
        if (null != activity) {
            this.activity = activity
            activity.runOnUiThread {
                val contentView = this.activity!!.findViewById<ViewGroup>(android.R.id.content)!!
                // Detaches without destroying, so a later update still destroys this instance.
                contentView.removeView(webView)
            }
        }
        // Sent at once on the calling thread, before the UI-thread removal runs and even when
        // there is no top activity.
        callback.success(arrayOf())
    }

    override fun clear(callback: ResultCallback) {
        touchCallback = callback
    }

    override fun load(callback: ResultCallback) {
        closeCallback = callback
    }

    override fun update(url: String, callback: ResultCallback) {
        try {
            openWebView(url, callback)
        } catch (e: JSONException) {
            ErrorLogger.log(e)
            callback.error(arrayOf(e.toString()))
        }
    }

    override fun delete(url: String, callback: ResultCallback) {
    }

    private fun openWebView(url: String, callback: ResultCallback) {
        loading = false
        val msApplication = LauncherApplicationAgent.getInstance().microApplicationContext
        val activity = msApplication.topActivity.get()
        if (null != activity) {
            this.activity = activity
            activity.runOnUiThread {
                // Pan mode keeps the soft keyboard from resizing the full-screen page.
                activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                webView?.let {
                    (it.parent as? ViewGroup)?.removeView(it)
                    it.destroy()
                }
                // The new view is not added to any layout here; onLoadResource adds it once the
                // target URL loads. With an empty URL nothing loads, so the callback never fires.
                webView = WebView(activity.applicationContext)
                val layoutParams = webView!!.buildFullscreenLayoutParams(activity, android.R.id.content)
                webView?.let {
                    it.bindWebViewClient(WebEventListener(this, url, it, callback, layoutParams))
                    if (!TextUtils.isEmpty(url)) {
                        it.loadUrl(url)
                    }
                }
            }
        }
    }

    private fun dispatchUrlAction(url: String) {
        // Unescapes HTML ampersands so the query parses. For example, "?Action=Close&amp;x=1"
        // becomes "?Action=Close&x=1".
        val parameterString = url.replace("&amp;", "&")
        val uri = Uri.parse(parameterString)
        val actionKey = "Action"
        val action = uri.getQueryParameter(actionKey)
        if (action == "Subscription" || action == "Switching") {
            val codeKey = "FundCode"
            val typeKey = "SecId"
            val code = uri.getQueryParameter(codeKey)
            val type = uri.getQueryParameter(typeKey)
            try {
                // Errors only when both values are missing, empty or "undefined". With FundCode=F1
                // and no SecId the result is {"fundCode":"F1"}, because org.json drops a key whose
                // value is null.
                if ((TextUtils.isEmpty(code) || code == "undefined") && (TextUtils.isEmpty(type) || type == "undefined")) {
                    closeCallback?.error(arrayOf(""))
                } else {
                    val json = JSONObject()
                    json.put("fundCode", code)
                    json.put("secId", type)
                    closeCallback?.success(arrayOf(json.toString()))
                }
            } catch (e: JSONException) {
                ErrorLogger.log(e)
                closeCallback?.error(arrayOf(e.toString()))
            }
        } else if (action == "Close") {
            try {
                val json = JSONObject()
                json.put("action", "back")
                closeCallback?.success(arrayOf(json.toString()))
            } catch (e: JSONException) {
                closeCallback?.error(arrayOf(e.toString()))
            }
        }
    }

    /**
     * Holds the URL and callback of one openWebView call and routes WebView events to the plugin's
     * shared state.
     */
    private class WebEventListener(
        private val plugin: CustomWebViewPlugin,
        private val targetUrl: String,
        private val webView: WebView,
        private val callback: ResultCallback,
        private val params: FrameLayout.LayoutParams
    ) : WebViewEventListener {

        override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                try {
                    val json = JSONObject()
                    json.put("action", "back")
                    plugin.closeCallback?.success(arrayOf(json.toString()))
                } catch (e: JSONException) {
                    ErrorLogger.log(e)
                    plugin.closeCallback?.error(arrayOf(e.toString()))
                }

                // Returning true consumes back, so the WebView does not navigate its own history.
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
            // 匹配的链接交给一个新的 WebView，由其 client 转到浏览器打开
            val href = view.handler.obtainMessage()
            view.requestFocusNodeHref(href)
            // requestFocusNodeHref puts the focused link's address under "url" in the message
            // data; with no link, window creation is refused.
            val url = href.data.getString("url") ?: return false
            if (url.contains("LocalODSHelperWS") || url.contains("ODSHelperWS") || url.contains("fund_showcase")) {
                val newWebView = WebView(view.context)
                newWebView.webViewClient = UrlRedirectClient(plugin)
                val transport = resultMsg.obj as WebView.WebViewTransport
                // Handing the new WebView back through the transport makes its first load pass
                // through UrlRedirectClient.shouldOverrideUrlLoading.
                transport.webView = newWebView
                resultMsg.sendToTarget()
                return true
            }
            return false
        }

        override fun onLoadResource(view: WebView, url: String?) {
            url?.let {
                // Runs for every resource load. The view is attached, and success reported,
                // whenever the resource equals targetUrl exactly, no error has been seen and no
                // language reload is pending.
                if (it == targetUrl && !plugin.loading && plugin.currentUrl == null) {
                    val parent = webView.parent
                    if (parent != null) {
                        (parent as ViewGroup).removeView(webView)
                    }
                    plugin.activity?.addContentView(webView, params)
                    callback.success(arrayOf())
                } else if (it == plugin.currentUrl && !plugin.loading) {
                    plugin.languageCallback?.let { languageCallback ->
                        plugin.currentUrl = null
                        languageCallback.success(arrayOf())
                        plugin.languageCallback = null
                    }
                }
            }
        }

        override fun onReceivedErrorDescription(
            view: WebView,
            errorCode: Int,
            description: CharSequence?
        ) {
            plugin.loading = true
            callback.error(arrayOf(""))
            // The pending language callback is answered with an error but stays stored.
            plugin.languageCallback?.error(arrayOf(""))
        }

        override fun onReceivedError(view: WebView, errorCode: Int, errMsg: String) {
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            try {
                val json = JSONObject()
                json.put("action", "tap")
                plugin.touchCallback?.success(arrayOf(json.toString()))
            } catch (e: JSONException) {
                ErrorLogger.log(e)
                plugin.touchCallback?.error(arrayOf(e.toString()))
            }

            // Returning false leaves the touch to the WebView, so every touch both reports a tap
            // and reaches the page.
            return false
        }

        override fun onPageFinished(view: WebView, url: String?) {
            // Each finished page is checked for an Action query parameter.
            plugin.dispatchUrlAction(url!!)
        }

        private class UrlRedirectClient(private val plugin: CustomWebViewPlugin) : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                Log.i("CustomWebViewPlugin", url)
                // Returning true cancels loading an empty URL; a non-matching URL returns false
                // and loads in the WebView.
                if (TextUtils.isEmpty(url))
                    return true
                return if (url.contains("LocalODSHelperWS") || url.contains("ODSHelperWS") || url.contains("fund_showcase")) {
                    jumpToSystemWeb(url)
                } else {
                    false
                }
            }

            /**
             * 启动系统自带的浏览器
             */
            private fun jumpToSystemWeb(url: String): Boolean {
                try {
                    val intent = Intent()
                    val uri = Uri.parse(url)
                    intent.data = uri
                    intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity")
                    // Uses the explicitly named browser activity when it resolves, otherwise falls
                    // back to a plain ACTION_VIEW intent.
                    val targetIntent = if (intent.resolveActivity(plugin.activity!!.packageManager) == null) {
                        Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    } else {
                        intent
                    }

                    plugin.activity!!.startActivity(targetIntent)
                    return true
                } catch (e: Exception) {
                    // Any failure, including a null plugin.activity, retries with ACTION_VIEW. If
                    // that also fails, the method returns false and the WebView loads the URL
                    // itself.
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

                        plugin.activity!!.startActivity(intent)
                        return true
                    } catch (exception: Exception) {
                        Log.i(CustomWebViewPlugin::class.java.simpleName, "shouldOverrideUrlLoading:" + exception.message)
                        return false
                    }

                }

            }
        }
    }
}
