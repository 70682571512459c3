/*
 * Routes the single h5PageStarted bridge action to a new WebPageStartImpl, which handles it.
 */
package com.brarator.sme.plugins

import app.bridge.H5PluginProvider
import pagestart.WebPageStartImpl

class H5WebPageStartPlugins : H5PluginProvider {
    override fun actions(): Array<String> {
        return arrayOf(H5Actions.h5PageStarted)
    }

    override fun h5Class(): Any {
        return WebPageStartImpl()
    }
}
