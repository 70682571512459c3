/*
 * Declares three bridge actions and returns a new HttpPluginImpl as their handler on each h5Class
 * call.
 */
package com.brarator.sme.plugins;

import androidx.annotation.Nullable;

import app.bridge.H5PluginProvider;

public class HttpPlugin implements H5PluginProvider {
    /**
     * Set to true by the HttpPluginImpl constructor.
     */
    public static boolean sEnableSSLPinning;

    @Nullable
    @Override
    public String[] actions() {
        return new String[]{"AGRequest", "downloadFile","uploadFiles"};
    }

    @Nullable
    @Override
    public Object h5Class() {
        return new HttpPluginImpl();
    }
}
