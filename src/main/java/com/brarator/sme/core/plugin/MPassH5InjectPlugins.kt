/*
 * Each read builds a new DaltaTiaInjector and returns its providers; the property is open so
 * subclasses can supply another list.
 */
package com.brarator.sme.core.plugin

import app.bridge.H5PluginProvider
import app.daltatia.DaltaTiaInjector

open class MPassH5InjectPlugins {
    open val injectPlugins: List<H5PluginProvider>
        get() = DaltaTiaInjector().injectPlugins
}
