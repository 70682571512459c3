/*
 * Gathers plugin providers from MPassH5InjectPlugins into H5PluginPxy's shared lists, then
 * registers H5PluginPxy with MPNebula once, at page scope, under all gathered actions.
 */
package com.brarator.sme.core.plugin

import app.bridge.H5PluginProvider
import com.alipay.mobile.h5container.api.H5EventFilter
import com.alipay.mobile.h5container.api.H5Plugin
import com.mpaas.nebula.adapter.api.MPNebula

object H5PluginRegistrar {
    /**
     * Adds each action to the filter; a null filter or a null action list adds nothing.
     */
    fun addActionsFromConfig(f: H5EventFilter?, cof: H5PluginProvider) {
        val ac = cof.actions()
        if (ac != null) {
            for (action in ac) {
                f?.addAction(action)
            }
        }
    }

    fun addActionsFromArray(f: H5EventFilter?, ac: Array<String>?) {
        if (ac != null) {
            for (action in ac) {
                f?.addAction(action)
            }
        }
    }

    fun registerAllPlugins() {
        for (p in MPassH5InjectPlugins().injectPlugins) {
            val ac = p.actions()
            val hClass = p.h5Class()
            // Providers missing actions or a class are skipped, so neither list gets a partial
            // entry.
            if (ac != null && hClass != null) {
                val r = H5PluginPxy.Companion
                // Each call appends again, so calling registerAllPlugins twice leaves duplicates
                // in both lists.
                r.actions.addAll(ac)
                r.plugins.add(hClass as H5Plugin)
            }
        }
        MPNebula.registerH5Plugin(
            H5PluginPxy::class.java.name,
            "",
            "page",
            H5PluginPxy.actions.toTypedArray()
        )
    }
}
