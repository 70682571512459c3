/*
 * Routes eleven container-level actions to a new NebulaPluginImpl, created on each h5Class() call.
 * They cover returning to or starting from the root, exiting, landscape start, RPC headers, update
 * info, config lookups and observers, and status bar size.
 */
package com.brarator.sme.plugins

import app.bridge.H5PluginProvider

class NebulaPlugin : H5PluginProvider {
    override fun actions(): Array<String> {
        return arrayOf(
            H5Actions.startAppFromRoot,
            H5Actions.popToRoot,
            H5Actions.AGExitApp,
            H5Actions.startLandScapeApp,
            H5Actions.setRPCHeader,
            H5Actions.removeRPCHeader,
            H5Actions.getAppUpdateInfo,
            H5Actions.getConfigValueForKey,
            H5Actions.addConfigChangeObserver,
            H5Actions.removeConfigObserver,
            H5Actions.getStatusBarSize
        )
    }

    override fun h5Class(): Any {
        return NebulaPluginImpl()
    }
}
