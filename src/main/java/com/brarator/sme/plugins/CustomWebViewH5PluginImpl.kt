/*
 * Routes each custom web view action to one of two lazily created FaceListener objects: a
 * WebViewPlugin for names containing QF and a CustomWebViewPlugin for the rest. Each call passes a
 * ResultCallback that reports back to the page. Actions that carry an eventName answer by firing
 * that named event on the page through callJsEvent, and the others reply to the bridge call
 * directly through returnJs. In both paths success maps to result code 1 and error to 0, and only
 * the first message is sent. Every matched action returns true at once, and the reply follows
 * whenever the callback runs.
 */
package com.brarator.sme.plugins

import android.text.TextUtils
import app.bridge.BridgeResultBuilder
import app.bridge.H5BridgeSender
import app.bridge.sendBuilderResult
import app.callback.CustomWebViewPlugin
import app.callback.FaceListener
import app.callback.ResultCallback
import app.callback.WebViewPlugin
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.alipay.mobile.h5container.api.H5SimplePlugin
import com.brarator.sme.core.plugin.H5PluginRegistrar

class CustomWebViewH5PluginImpl : H5SimplePlugin() {
    /**
     * Backs the actions without QF in their name; it is created on first use by
     * getCustomWebViewPlugin and kept for the life of this plugin instance.
     */
    private var customWebViewPlugin: FaceListener? = null
    /**
     * Backs the QF actions; it is created in the same first call as the other field.
     */
    private var qFCustomWebViewPlugin: FaceListener? = null

    /**
     * Sends a result as a named page event rather than as the reply to the call. A null or empty
     * eventName drops the result, so the page then gets no answer at all.
     */
    private fun callJsEvent(event: H5Event, eventName: String?, status: Int, msgs: Array<String>?) {
        if (TextUtils.isEmpty(eventName)) return
        // Only the first message is forwarded, and a null or empty array gives an empty string;
        // for example, ["ok", "x"] sends "ok".
        val msg = if (msgs == null || msgs.size <= 0) "" else msgs[0]
        val params = BridgeResultBuilder(event)
            .withResultCode(status)
            .withMessage(msg)
            .build()
        H5BridgeSender.sendDataToEventPage(event, eventName!!, params, null)
    }


    /**
     * Both fields are filled on the first call, whichever action arrives, so later calls reuse the
     * same two instances.
     */
    private fun getCustomWebViewPlugin(actionName: String): FaceListener{
        if (customWebViewPlugin == null) {
            customWebViewPlugin = CustomWebViewPlugin()
        }
        if (qFCustomWebViewPlugin == null){
            qFCustomWebViewPlugin =  WebViewPlugin()
        }
        // Selection is a case-sensitive substring test: hideQFCustomWebView goes to the
        // WebViewPlugin field and hideCustomWebView to the CustomWebViewPlugin field.
        return if (actionName.contains("QF")) qFCustomWebViewPlugin!! else customWebViewPlugin!!
    }

    /**
     * Replies to the bridge call itself; unlike callJsEvent, an empty or null array sends a null
     * message rather than an empty string.
     */
    private fun returnJs(event: H5Event, context: H5BridgeContext, s:Int, msgs: Array<String>?){
        context.sendBuilderResult(
            BridgeResultBuilder(event)
                .withResultCode(s)
                .withMessage(if(msgs.isNullOrEmpty())null else msgs[0])
        )
    }


    override fun handleEvent(event: H5Event, context: H5BridgeContext): Boolean {
        when (event.action) {
            "initCustomWebView", "initQFCustomWebView" -> {
                // The url parameter is required: if it is absent, the !! throws before update is
                // called.
                val param = event.param
                val appId = param.getString("url")
                val h5 = getCustomWebViewPlugin(event.action!!)
                h5.update(appId!!, object : ResultCallback {
                    override fun error(errArr: Array<String>) {
                        returnJs(event, context, 0, errArr)
                    }

                    override fun success(msgArr: Array<String>) {
                        returnJs(event, context, 1, msgArr)
                    }
                })
                return true
            }
            "customQFWebViewloadUrl" -> {
                // Only the QF spelling exists for this action, so it always uses WebViewPlugin.
                // The url goes to delete, and the outcome is fired as the eventName event.
                val eventName = event.param.getString("eventName")
                val url = event.param.getString("url")
                val h5 = getCustomWebViewPlugin(event.action!!)
                h5.delete(url!!, object : ResultCallback {
                    override fun error(errArr: Array<String>) {
                        callJsEvent(event, eventName, 0, errArr)
                    }

                    override fun success(msgArr: Array<String>) {
                        callJsEvent(event, eventName, 1, msgArr)
                    }
                })
                return true
            }
            "closeQFCustomWebView", "closeCustomWebView" -> {
                // Close takes no parameters; it calls register on the chosen object and answers
                // through the direct reply.
                getCustomWebViewPlugin(event.action!!).register(object : ResultCallback {
                    override fun error(errArr: Array<String>) {
                        returnJs(event, context, 0, errArr)
                    }

                    override fun success(msgArr: Array<String>) {
                        returnJs(event, context, 1, msgArr)
                    }
                })
                return true
            }
            "hideQFCustomWebView", "hideCustomWebView" -> {
                val param = event.param
                // isHidden must be present, and its value is passed unchanged to setEnabled.
                val isHidden = param.getBoolean("isHidden")
                getCustomWebViewPlugin(event.action!!).setEnabled(isHidden!!, object : ResultCallback {
                    override fun error(errArr: Array<String>) {
                        returnJs(event, context, 0, errArr)
                    }

                    override fun success(msgArr: Array<String>) {
                        returnJs(event, context, 1, msgArr)
                    }
                })
                return true
            }
            "clearQFCustomWebWebViewCache", "clearCustomWebWebViewCache" -> {
                val h5 = getCustomWebViewPlugin(event.action!!)
                // Cache clearing calls unregister with no arguments.
                h5.unregister(object : ResultCallback {
                    override fun error(errArr: Array<String>) {
                        returnJs(event, context, 0, errArr)
                    }

                    override fun success(msgArr: Array<String>) {
                        returnJs(event, context, 1, msgArr)
                    }
                })
                return true
            }
            "changeQFCustomWebWebViewLanguage", "changeCustomWebWebViewLanguage" -> {
                val eventName = event.param.getString("eventName")
                // langCode is required and goes to check; the outcome is fired as the eventName
                // event rather than sent as the reply.
                val langCode = event.param.getString("langCode")
                val h5 = getCustomWebViewPlugin(event.action!!)
                h5.check(langCode!!, object : ResultCallback {
                    override fun error(errArr: Array<String>) {
                        callJsEvent(event, eventName, 0, errArr)
                    }

                    override fun success(msgArr: Array<String>) {
                        callJsEvent(event, eventName, 1, msgArr)
                    }
                })
                return true
            }
            "handleCustomWebViewIdleTimerCallback", "handleQFWebViewIdleTimerCallback" -> {
                // Idle-timer actions call clear and report through the eventName event.
                val eventName = event.param.getString("eventName")
                val h5 = getCustomWebViewPlugin(event.action!!)
                h5.clear(object : ResultCallback {
                    override fun error(errArr: Array<String>) {
                        callJsEvent(event, eventName, 0, errArr)
                    }

                    override fun success(msgArr: Array<String>) {
                        callJsEvent(event, eventName, 1, msgArr)
                    }
                })
                return true
            }
            "handleCustomWebViewCallback", "handleQFWebViewCallback" -> {
                // Callback actions call load and report through the eventName event.
                val eventName = event.param.getString("eventName")
                val h5 = getCustomWebViewPlugin(event.action!!)
                h5.load(object : ResultCallback {
                    override fun error(errArr: Array<String>) {
                        callJsEvent(event, eventName, 0, errArr)
                    }

                    override fun success(msgArr: Array<String>) {
                        callJsEvent(event, eventName, 1, msgArr)
                    }
                })
                return true
            }

            else -> return super.handleEvent(event, context)
        }
    }

    /**
     * The filter receives every name declared by CustomWebViewH5Plugin; a name listed there but
     * not matched in handleEvent falls through to the superclass handler.
     */
    override fun onPrepare(filter: H5EventFilter) {
        super.onPrepare(filter)
        H5PluginRegistrar.addActionsFromArray(filter, CustomWebViewH5Plugin().actions())
    }
}
