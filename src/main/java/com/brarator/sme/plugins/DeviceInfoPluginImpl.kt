/*
 * Answers getDeviceInfo with one success result whose data object holds the device id, brand,
 * model, OS name and version, app version and the stored inner version name. Each value is read at
 * call time through a new DeviceInfoProvider or through AppPreferences. Other actions go to the
 * superclass. onPrepare registers DeviceInfoPlugin's actions through the registerEventFilter
 * extension and skips a null filter.
 */
package com.brarator.sme.plugins

import app.bridge.BridgeResultBuilder
import app.bridge.registerEventFilter
import app.bridge.sendBuilderResult
import app.util.AppPreferences
import app.util.DeviceInfoProvider
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.alipay.mobile.h5container.api.H5SimplePlugin

class DeviceInfoPluginImpl : H5SimplePlugin() {
    override fun handleEvent(event: H5Event, context: H5BridgeContext): Boolean {
        when (event.action) {
            "getDeviceInfo" -> {
                val builder = BridgeResultBuilder(event).withSuccess()
                val map = JSONObject()
                map["uuid"] =
                    DeviceInfoProvider().getUserAgentId(LauncherApplicationAgent.getInstance().applicationContext)
                map["brand"] = DeviceInfoProvider().getBrand()
                map["model"] = DeviceInfoProvider().getDeviceModel()
                // os is the fixed string Android, and os-ver holds the system version from the
                // provider.
                map["os"] = "Android"
                map["os-ver"] = DeviceInfoProvider().getOsVersion()
                map["appVersion"] = DeviceInfoProvider().getAppVersion(event.activity)
                // With null as the default, this is null when no InnerVersionName value has been
                // stored.
                map["appInnerVersionName"] =
                    AppPreferences.getPreferences().getString("InnerVersionName", null)
                context.sendBuilderResult(builder.withData(map))
                return true
            }
            else -> return super.handleEvent(event, context)
        }
    }

    override fun onPrepare(filter: H5EventFilter?) {
        super.onPrepare(filter)
        if (filter != null) {
            filter.registerEventFilter(DeviceInfoPlugin())
        }
    }
}
