/*
 * Opens a settings screen when an H5 page sends "goSettings", passing the page's "settingType"
 * parameter, and replies success. onPrepare registers the action list of GoSettings so the
 * container routes these events here.
 */
package com.brarator.sme.plugins

import app.bridge.sendSuccessMessage
import util.SettingsLauncher
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.alipay.mobile.h5container.api.H5SimplePlugin
import com.brarator.sme.core.plugin.H5PluginRegistrar

class GoSettingsImpl : H5SimplePlugin() {
    override fun handleEvent(event: H5Event, context: H5BridgeContext): Boolean {
        if (event.action == "goSettings") {
            val activity = context.activity
            // With no activity nothing opens and no reply is sent, yet the action is still
            // reported as handled.
            if (activity != null) {
                SettingsLauncher.openSettings(activity, event.param.getString("settingType"))
                context.sendSuccessMessage(event, "success")
            }
            return true
        }
        return super.handleEvent(event, context)
    }

    override fun onPrepare(filter: H5EventFilter) {
        super.onPrepare(filter)
        H5PluginRegistrar.addActionsFromArray(filter, GoSettings().actions())
    }
}
