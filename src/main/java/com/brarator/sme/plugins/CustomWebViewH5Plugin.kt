/*
 * Declares the custom web view actions, most in two spellings, one with QF and one without, and
 * supplies CustomWebViewH5PluginImpl to handle them. The impl picks its backing object by whether
 * the name contains QF. customQFWebViewloadUrl has no spelling without QF.
 */
package com.brarator.sme.plugins

import app.bridge.H5PluginProvider

class CustomWebViewH5Plugin : H5PluginProvider {
    override fun actions(): Array<String> = arrayOf(
        "customQFWebViewloadUrl",
        "closeQFCustomWebView",
        "closeCustomWebView",
        "hideQFCustomWebView",
        "hideCustomWebView",
        "clearQFCustomWebWebViewCache",
        "clearCustomWebWebViewCache",
        "changeQFCustomWebWebViewLanguage",
        "changeCustomWebWebViewLanguage",
        "handleQFWebViewIdleTimerCallback",
        "handleCustomWebViewIdleTimerCallback",
        "handleQFWebViewCallback",
        "handleCustomWebViewCallback",

        "initQFCustomWebView",
        "initCustomWebView"
    )

    override fun h5Class(): Any = CustomWebViewH5PluginImpl()
}
