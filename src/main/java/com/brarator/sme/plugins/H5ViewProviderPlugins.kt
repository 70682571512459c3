/*
 * Declares the three bridge actions that go to H5ViewProviderPluginsImpl: setting the top bar,
 * showing the page mask and hiding it.
 */
package com.brarator.sme.plugins

import app.bridge.H5PluginProvider

class H5ViewProviderPlugins : H5PluginProvider {
    override fun actions(): Array<String> {
        return arrayOf(H5Actions.AGSetTitle, H5Actions.showMaskAll, H5Actions.hideMaskAll)
    }

    override fun h5Class(): Any {
        return H5ViewProviderPluginsImpl()
    }
}
