/*
 * Declares the action names for app checks, clipboard, sharing, contacts, browser links, location,
 * storage paths, biometric type and calendar events, and supplies AppPluginImpl to handle them.
 */
package com.brarator.sme.plugins

import app.bridge.H5PluginProvider

class AppPlugin : H5PluginProvider {
    override fun actions(): Array<String> = arrayOf(
        "checkAppAvailability",
        "openExternalApp",
        "clearClipboardText",
        "getClipboardText",
        "clipBoard",
        /*分享*/
        "shareNative",
        /*通讯录*/
        "getAllContacts",
        "getContacts",
        /*外链打开*/
        "openInBrowser",
        "openIndexPage",
        "IMlocation",
        //获取设备存储路径
        "requestAllPaths",
        //获取设备类型,生物识别
        "getBiometricType",
        "addEventToCalendar",
        "socialShare"
    )

    override fun h5Class(): Any = AppPluginImpl()

}
