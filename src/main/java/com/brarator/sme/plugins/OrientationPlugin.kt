/*
 * Declares the single setOrientation bridge action and supplies OrientationPluginImpl as its
 * handler.
 */
package com.brarator.sme.plugins

import app.bridge.H5PluginProvider

class OrientationPlugin : H5PluginProvider {

    override fun actions(): Array<String> {
        return arrayOf(
            "setOrientation"
        )
    }

    override fun h5Class(): Any {
        return OrientationPluginImpl()
    }
}
