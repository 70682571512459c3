/*
 * Declares the single "scan" bridge action and supplies a new QrPluginImpl to handle it.
 */
package com.brarator.sme.plugins;

import androidx.annotation.Nullable;

import app.bridge.H5PluginProvider;

public class QrPlugin implements H5PluginProvider {
    @Nullable
    @Override
    public String[] actions() {
        return new String[]{"scan"};
    }

    @Nullable
    @Override
    public Object h5Class() {
        return new QrPluginImpl();
    }
}
