/*
 * Routes the showSafeKeyBoard, closeSafeKeyBoard and isShowSafeKeyBoard actions to a new
 * SafeKeyboardPlugin, the class that handles them.
 */
package com.brarator.sme.plugins

import app.bridge.H5PluginProvider
import com.calveria.keyboard.SafeKeyboardPlugin

class KeyBoardPlugin : H5PluginProvider {
    override fun actions(): Array<String> {
        return arrayOf(H5Actions.showSafeKeyBoard, H5Actions.closeSafeKeyBoard, H5Actions.isShowSafeKeyBoard)
    }

    override fun h5Class(): Any = SafeKeyboardPlugin()
}
