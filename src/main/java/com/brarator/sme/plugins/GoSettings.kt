/*
 * Declares the goSettings bridge action and supplies a GoSettingsImpl instance as its handler.
 */
package com.brarator.sme.plugins

import app.bridge.H5PluginProvider

class GoSettings : H5PluginProvider {
    override fun actions(): Array<String> {
        return arrayOf("goSettings")
    }
    override fun h5Class(): Any {
        return GoSettingsImpl()
    }
}
