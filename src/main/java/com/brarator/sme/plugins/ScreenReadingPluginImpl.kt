/*
 * Serves two screen-reading actions. accessibilityPostRead hands the page's postString to
 * ScreenReader to be spoken, and getScreenReadingStatus reports whether AppPreferences sees a
 * screen reader turned on. Other actions go to the superclass, and onPrepare registers the action
 * list from ScreenReadingPlugin.
 */
package com.brarator.sme.plugins

import android.text.TextUtils
import app.bridge.BridgeResultBuilder
import app.bridge.sendBuilderResult
import app.bridge.sendSuccessMessage
import app.bridge.sendFailResult
import app.util.AppPreferences
import app.util.ScreenReader
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.alipay.mobile.h5container.api.H5SimplePlugin
import com.brarator.sme.core.plugin.H5PluginRegistrar

class ScreenReadingPluginImpl : H5SimplePlugin() {
    override fun handleEvent(event: H5Event, context: H5BridgeContext): Boolean {

        if (event.action == "accessibilityPostRead") {
            val data = event.param
            // A null param object produces no reply; a missing postString key and an empty string
            // fail with different messages.
            if (data != null) {
                if (data!!.containsKey("postString")) {
                    var postString = data!!.getString("postString")
                    if (TextUtils.isEmpty(postString)) {
                        context.sendFailResult(event, "post String is null")
                    } else {
                        // Speaking starts before the success reply is sent.
                        ScreenReader().speak(postString)
                        context.sendSuccessMessage(event, "success")
                    }
                } else {
                    context.sendFailResult(event, "param is null")
                }
            }

        }else if (event.action == "getScreenReadingStatus") {

            var dataReturn = JSONObject()
            var result = JSONObject()
            // The flag is returned under the ScreenReading key.
            result!!["ScreenReading"] = AppPreferences.isScreenReaderEnabled()
            // The result object is passed to the builder's constructor as the payload, not through
            // withData.
            context.sendBuilderResult(BridgeResultBuilder(event,result).withSuccess())

        } else {
            return super.handleEvent(event, context)
        }
        return true
    }

    override fun onPrepare(filter: H5EventFilter) {
        super.onPrepare(filter)

        H5PluginRegistrar.addActionsFromArray(filter, ScreenReadingPlugin().actions())

    }
}
