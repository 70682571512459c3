/*
 * Declares the getAppAmrInfo and setRedDot bridge actions and supplies GetAppAmrInfoPluginImpl as
 * their handler.
 */
package com.brarator.sme.plugins

import app.bridge.H5PluginProvider

class GetAppAmrInfoPlugin : H5PluginProvider {
    override fun actions(): Array<String> {
        return arrayOf("getAppAmrInfo", "setRedDot")
    }
    override fun h5Class(): Any {
        return GetAppAmrInfoPluginImpl()
    }
}
