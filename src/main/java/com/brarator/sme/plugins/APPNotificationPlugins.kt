/*
 * Declares the two notification actions and supplies APPNotificationPluginsImpl to handle them.
 */
package com.brarator.sme.plugins

import app.bridge.H5PluginProvider

class APPNotificationPlugins : H5PluginProvider {
    override fun actions(): Array<String> = arrayOf(
        "hasNotificationPermission", "goNotificationSetting"
    )

    override fun h5Class(): Any = APPNotificationPluginsImpl()
}
