/*
 * Declares the makePhoneCall bridge action and supplies PhoneServerPluginImpl to handle it.
 */
package com.brarator.sme.plugins

import app.bridge.H5PluginProvider

class PhoneServerPlugin : H5PluginProvider{
    override fun actions(): Array<String> {
        return arrayOf("makePhoneCall")
    }

    override fun h5Class(): Any {
        return PhoneServerPluginImpl()
    }
}
