/*
 * Lists the two language actions and names LanguagePluginImpl as their handler; LanguagePluginImpl
 * registers this list in its onPrepare.
 */
package com.brarator.sme.plugins

import app.bridge.H5PluginProvider

class LanguagePlugin : H5PluginProvider {
    override fun actions(): Array<String> {
        return arrayOf(H5Actions.setCurrentLanguage, H5Actions.getCurrentLanguage)
    }

    override fun h5Class(): Any {
        return LanguagePluginImpl()
    }
}
