/*
 * A single registered plugin that fans calls out to the plugins H5PluginRegistrar collects in the
 * shared companion lists. Events go to the first plugin that handles them, while activity results
 * and filter preparation go to every plugin.
 */
package com.brarator.sme.core.plugin

import android.content.Intent
import androidx.annotation.Keep
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.alipay.mobile.h5container.api.H5Plugin
import com.alipay.mobile.h5container.api.H5SimplePlugin
import com.alipay.mobile.nebula.activity.OnH5ActivityResult

@Keep
class H5PluginPxy : H5SimplePlugin(), OnH5ActivityResult {
    companion object {
        /**
         * Shared by all instances, and the order of adding decides which plugin sees an event
         * first.
         */
        val plugins: MutableList<H5Plugin> = ArrayList()
        val actions: MutableList<String> = ArrayList()
    }

    override fun handleEvent(h5Event: H5Event?, h5BridgeContext: H5BridgeContext?): Boolean {
        // The first plugin that returns true consumes the event and later ones are not asked. The
        // superclass sees the event only when no plugin handles it.
        for (plugin in plugins) {
            if (plugin.handleEvent(h5Event, h5BridgeContext)) {
                return true
            }
        }
        return super.handleEvent(h5Event, h5BridgeContext)
    }

    override fun onGetResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result goes to each plugin that implements OnH5ActivityResult, whatever its
        // request code.
        for (plugin in plugins) {
            if (plugin is OnH5ActivityResult) {
                plugin.onGetResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onPrepare(h5EventFilter: H5EventFilter?) {
        super.onPrepare(h5EventFilter)
        for (plugin in plugins) {
            // Each plugin gets the same filter, so it can add its own actions.
            plugin.onPrepare(h5EventFilter)
        }
    }
}
