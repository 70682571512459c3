/*
 * Maps four bridge actions to a WebViewPluginImpl, creating a new handler instance on each h5Class
 * call.
 */
package com.brarator.sme.plugins;

import androidx.annotation.Nullable;

import com.inmotion.sharePlugin.WebViewPluginImpl;

import app.bridge.H5PluginProvider;

public class IdyWebViewPlugin implements H5PluginProvider {
    @Nullable
    @Override
    public String[] actions() {
        return new String[]{"openOtherPage","callOtherPage","trunOn","trunOff"};
    }

    @Nullable
    @Override
    public Object h5Class() {
        return new WebViewPluginImpl();
    }

}
