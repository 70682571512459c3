/*
 * Handles makePhoneCall by passing the page's phoneNumber and the current activity to PhoneCaller.
 * The reply is sent from its callback rather than right away. Other actions go to the superclass,
 * and onPrepare registers the action list from PhoneServerPlugin.
 */
package com.brarator.sme.plugins

import app.bridge.sendErrorResult
import app.bridge.sendSuccessMessage
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.alipay.mobile.h5container.api.H5SimplePlugin
import com.brarator.sme.core.ErrorInfo
import com.brarator.sme.core.PluginCallback
import com.brarator.sme.core.plugin.H5PluginRegistrar
import phone.PhoneCaller

class PhoneServerPluginImpl : H5SimplePlugin() {

    override fun handleEvent(event: H5Event, context: H5BridgeContext): Boolean {
        if ("makePhoneCall" == event.action) {
            // The bridge reply is deferred to the callback below, so the page gets its answer only
            // once PhoneCaller reports back.
            PhoneCaller().call(
                context.getActivity(),
                event.param.getString("phoneNumber"),
                object : PluginCallback<Int> {
                    override fun success(result: Int) {
                        context.sendSuccessMessage(event, "success")
                    }

                    override fun error(error: ErrorInfo) {
                        // Every error is reported as code -1 with the message no permission; the
                        // fields of ErrorInfo are not read.
                        context.sendErrorResult(event, -1, "no permission")
                    }
                })

        } else {
            return super.handleEvent(event, context)
        }
        return true
    }

    override fun onPrepare(filter: H5EventFilter) {
        super.onPrepare(filter)

        H5PluginRegistrar.addActionsFromArray(filter, PhoneServerPlugin().actions())

    }


}
