/*
 * Answers two page actions through NotificationHelper: one reports whether notifications are
 * enabled, the other opens the system notification settings. Both branches return true even when
 * the context has no activity, and in that case nothing is done or sent back.
 */
package com.brarator.sme.plugins

import app.bridge.sendSuccessMessageWithData
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.alipay.mobile.h5container.api.H5SimplePlugin
import com.brarator.sme.core.pm.NotificationHelper
import com.brarator.sme.core.plugin.H5PluginRegistrar

/**
 * 通知相关插件
 */
class APPNotificationPluginsImpl : H5SimplePlugin() {
    override fun handleEvent(event: H5Event, context: H5BridgeContext): Boolean {
        if (event.action == "hasNotificationPermission") {
            context.activity?.let { ac ->
                val b = NotificationHelper.checkNotificationsEnabled(ac)
                val result = JSONObject()
                // The flag is sent as the string "1" or "0", not as a boolean, under the key
                // hasNotificationPermission.
                result["hasNotificationPermission"] = if(b)  "1" else  "0"
                context.sendSuccessMessageWithData(event, null, result)
            }
            return true

        } else if (event.action == "goNotificationSetting") {
            context.activity?.let { ac ->
                NotificationHelper.openNotificationSettings(ac)
            }
            return true
        }
        return super.handleEvent(event, context)
    }

    override fun onPrepare(filter: H5EventFilter?) {
        super.onPrepare(filter)
        // Registers the same names APPNotificationPlugins declares, so the filter routes them to
        // this class.
        H5PluginRegistrar.addActionsFromArray(filter, APPNotificationPlugins().actions())
    }
}
