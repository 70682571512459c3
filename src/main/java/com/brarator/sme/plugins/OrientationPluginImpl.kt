/*
 * Handles setOrientation by passing the page's orientation string to AppPreferences together with
 * the current activity, then replying success. Other actions go to the superclass, and onPrepare
 * registers the actions declared by OrientationPlugin.
 */
package com.brarator.sme.plugins

import app.bridge.sendSuccessMessage
import app.util.AppPreferences
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.alipay.mobile.h5container.api.H5SimplePlugin
import com.brarator.sme.core.plugin.H5PluginRegistrar

class OrientationPluginImpl : H5SimplePlugin() {

    override fun handleEvent(event: H5Event, context: H5BridgeContext): Boolean {
        if (event.action == "setOrientation") {
            var orientation = event.param.getString("orientation")

            // 横竖屏布局
            AppPreferences.setOrientation(context.activity, orientation)

            // Success is replied right after the call, whatever orientation value was given.
            context.sendSuccessMessage(event, null)
        } else {
            return super.handleEvent(event, context)
        }
        return true
    }

    override fun onPrepare(filter: H5EventFilter?) {
        super.onPrepare(filter)
        // Unlike the other plugins, it passes the whole provider rather than its action array.
        H5PluginRegistrar.addActionsFromConfig(filter, OrientationPlugin())
    }
}
