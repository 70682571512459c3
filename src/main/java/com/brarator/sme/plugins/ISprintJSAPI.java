/*
 * Lists eighteen bridge action names and returns a new ISprintJSAPIImpl from each h5Class call, so
 * no handler instance is shared between calls.
 */
package com.brarator.sme.plugins;

import androidx.annotation.Nullable;

import app.bridge.H5PluginProvider;

public class ISprintJSAPI implements H5PluginProvider {

    @Nullable
    @Override
    public String[] actions() {
        return new String[]{"registerNewUser", "loginToGetSessionToken", "enablePIN", "resetPIN", "verifyPIN", "modifyPIN", "activateToken",
                "getActiveCode", "getNewActiveCode", "enableBiometricAuthentication", "loginBiometricAuthentication", "disableBiometricAuthentication",
                "clearSDKData","unassignToken","isOpenPin","isOpenBiometricAuthentication","getBindAccountList","getTokenSN"
        };
    }

    @Nullable
    @Override
    public Object h5Class() {
        return new ISprintJSAPIImpl();
    }
}
