/*
 * Declares the two screen-reading bridge actions, getScreenReadingStatus and
 * accessibilityPostRead, and supplies ScreenReadingPluginImpl to handle both.
 */
package com.brarator.sme.plugins

import app.bridge.H5PluginProvider

/**
 * 屏读插件定义
 */
class ScreenReadingPlugin : H5PluginProvider {
    override fun actions(): Array<String> {
        return arrayOf(
            "getScreenReadingStatus",
            "accessibilityPostRead"
        )
    }

    override fun h5Class(): Any {
        return ScreenReadingPluginImpl()
    }
}
