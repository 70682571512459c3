package pagestart

import app.bridge.BridgeResultBuilder
import app.bridge.sendBuilderResult
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.alipay.mobile.h5container.api.H5SimplePlugin
import com.brarator.sme.core.plugin.H5PluginRegistrar
import com.brarator.sme.plugins.H5WebPageStartPlugins

/**
 * h5PageStarted: a page reports that it has started. The page's address is kept as the last started
 * page and given back, with the page's own "url" param when it sends one.
 */
class WebPageStartImpl : H5SimplePlugin() {
    companion object {
        @Volatile
        @JvmStatic
        var lastStartedUrl: String? = null
            private set
    }

    override fun handleEvent(event: H5Event, context: H5BridgeContext): Boolean {
        if (event.action != "h5PageStarted") return super.handleEvent(event, context)
        val url = event.param.getString("url") ?: event.h5page?.url
        lastStartedUrl = url
        val data = JSONObject()
        data["url"] = url
        context.sendBuilderResult(BridgeResultBuilder(event).withSuccess().withData(data))
        return true
    }

    override fun onPrepare(filter: H5EventFilter?) {
        super.onPrepare(filter)
        H5PluginRegistrar.addActionsFromConfig(filter, H5WebPageStartPlugins())
    }
}
