/*
 * Lists four PIN encryption bridge actions and supplies WebPinPluginImpl to handle them.
 */
package com.brarator.sme.plugins

import app.bridge.H5PluginProvider

class WebPinPlugin: H5PluginProvider {
    override fun actions(): Array<String> {
        return arrayOf("CncbiEncrypt", "encryptChangeWebPIN", "firstEncrypt", "firstChangePIN")
    }

    override fun h5Class(): Any {
        return WebPinPluginImpl()
    }
}
