/*
 * Declares the single getDeviceInfo action and supplies DeviceInfoPluginImpl to handle it.
 */
package com.brarator.sme.plugins

import app.bridge.H5PluginProvider

class DeviceInfoPlugin : H5PluginProvider {
    override fun actions(): Array<String> = arrayOf(
        "getDeviceInfo"
    )

    override fun h5Class(): Any = DeviceInfoPluginImpl()
}
