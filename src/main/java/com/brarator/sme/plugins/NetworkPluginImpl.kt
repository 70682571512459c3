/*
 * Answers the getNetworkType bridge action with the network type that AppPreferences reports for
 * the calling activity and passes every other action to the superclass. onPrepare registers its
 * action list from NetworkPlugin, so the declared and the handled action come from the same array.
 */
package com.brarator.sme.plugins

import app.bridge.BridgeResultBuilder
import app.bridge.sendBuilderResult
import app.util.AppPreferences
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.alipay.mobile.h5container.api.H5SimplePlugin
import com.brarator.sme.core.plugin.H5PluginRegistrar

class NetworkPluginImpl : H5SimplePlugin() {
    override fun handleEvent(event: H5Event, context: H5BridgeContext): Boolean {

        if (event.action == "getNetworkType") {

            var activity = context.activity
            // With no activity attached, no reply is built, but the action still counts as
            // handled.
            if (activity != null) {
                var data: Map<String, Any?>? = null;
                data = JSONObject()
                // The value goes back to the page under the networkType field.
                data!!["networkType"] = AppPreferences.getNetworkType(activity);
                context.sendBuilderResult(BridgeResultBuilder(event).withSuccess().withData(data))
            }

        } else {
            return super.handleEvent(event, context)
        }
        return true
    }

    override fun onPrepare(filter: H5EventFilter?) {
        super.onPrepare(filter)
        H5PluginRegistrar.addActionsFromArray(filter, NetworkPlugin().actions())
    }
}
