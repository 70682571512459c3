/*
 * Declares the single getNetworkType bridge action and supplies NetworkPluginImpl as the object
 * that handles it.
 */
package com.brarator.sme.plugins

import app.bridge.H5PluginProvider

class NetworkPlugin : H5PluginProvider{
    override fun actions(): Array<String> {
        return arrayOf(
            "getNetworkType"
        )
    }

    override fun h5Class(): Any {
        return NetworkPluginImpl()
    }
}
