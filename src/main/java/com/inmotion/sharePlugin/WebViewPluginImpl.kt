package com.inmotion.sharePlugin

import android.os.Bundle
import app.bridge.BridgeResultBuilder
import app.bridge.sendBuilderResult
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.alipay.mobile.h5container.api.H5Param
import com.alipay.mobile.h5container.api.H5SimplePlugin
import com.alipay.mobile.h5container.service.H5Service
import com.brarator.sme.core.plugin.H5PluginRegistrar
import com.brarator.sme.plugins.IdyWebViewPlugin
import com.mpaas.nebula.adapter.api.MPNebula

/**
 * Pages sharing with other pages:
 * - openOtherPage {url, appId?, params?}: opens the page in a new container window (inside appId's
 *   offline package when appId is given); no url gives result 0 "url lost".
 * - callOtherPage {eventName, data?}: fires eventName with data on every other open page, unless
 *   trunOff turned that name off; answers {count} of pages reached; no eventName gives result 0.
 * - trunOn / trunOff {name}: turns passing the calls named name to pages on or off (on until turned
 *   off); answers {name, on}.
 */
class WebViewPluginImpl : H5SimplePlugin() {
    companion object {
        private val features: MutableMap<String, Boolean> = java.util.concurrent.ConcurrentHashMap()

        @JvmStatic
        fun isOn(name: String): Boolean = features[name] ?: true
    }

    override fun handleEvent(event: H5Event, context: H5BridgeContext): Boolean {
        val param = event.param
        when (event.action) {
            "openOtherPage" -> {
                val url = param.getString("url")
                if (url.isNullOrEmpty()) {
                    fail(event, context, "url lost")
                    return true
                }
                val bundle = Bundle()
                param.getJSONObject("params")?.forEach { (k, v) -> bundle.putString(k, v?.toString()) }
                bundle.putString(H5Param.URL, url)
                val appId = param.getString("appId")
                event.activity.runOnUiThread {
                    if (appId.isNullOrEmpty()) MPNebula.startUrl(url, bundle) else MPNebula.startApp(appId, bundle)
                }
                context.sendBuilderResult(BridgeResultBuilder(event).withSuccess())
            }
            "callOtherPage" -> {
                val eventName = param.getString("eventName")
                if (eventName.isNullOrEmpty()) {
                    fail(event, context, "eventName lost")
                    return true
                }
                val data = param.getJSONObject("data") ?: JSONObject()
                val service = LauncherApplicationAgent.getInstance().microApplicationContext
                    .findServiceByInterface<H5Service>(H5Service::class.java.name)
                var count = 0
                if (isOn(eventName)) service?.sessions?.forEach { session ->
                    session.pages.filter { it !== event.h5page }.forEach {
                        it.bridge?.sendDataWarpToWeb(eventName, data, null)
                        count++
                    }
                }
                val result = JSONObject()
                result["count"] = count
                context.sendBuilderResult(BridgeResultBuilder(event).withSuccess().withData(result))
            }
            "trunOn", "trunOff" -> {
                val name = param.getString("name")
                if (name.isNullOrEmpty()) {
                    fail(event, context, "name lost")
                    return true
                }
                val on = event.action == "trunOn"
                features[name] = on
                val result = JSONObject()
                result["name"] = name
                result["on"] = on
                context.sendBuilderResult(BridgeResultBuilder(event).withSuccess().withData(result))
            }
            else -> return super.handleEvent(event, context)
        }
        return true
    }

    private fun fail(event: H5Event, context: H5BridgeContext, msg: String) {
        context.sendBuilderResult(BridgeResultBuilder(event).withFailure().withMessage(msg))
    }

    override fun onPrepare(filter: H5EventFilter?) {
        super.onPrepare(filter)
        H5PluginRegistrar.addActionsFromConfig(filter, IdyWebViewPlugin())
    }
}
