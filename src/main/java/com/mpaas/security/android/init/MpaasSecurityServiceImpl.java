/*
 * On creation, fetches the trusted terminal manager with the application context and an auth code,
 * then requests two modules: the static crypto module first and the safe signature module second.
 * Each request fetches the manager again. onDestroy does nothing.
 */
package com.mpaas.security.android.init;

import android.os.Bundle;

import com.alipay.blueshield.ISafeSignatureModule;
import com.alipay.blueshield.IStaticCryptoModule;
import com.alipay.blueshield.TrustedTerminalManager;
import com.mpaas.security.android.api.DefaultSecurityManager;

public class MpaasSecurityServiceImpl extends MpaasSecurityService {

    private String getBsAuthCode() {
        // Asks DefaultSecurityManager for the auth code on every call, so each getInstance call in
        // onCreate fetches the code again.
        return DefaultSecurityManager.getBsAuthCode();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // 初始化可信终端
        TrustedTerminalManager.getInstance(getMicroApplicationContext().getApplicationContext(), getBsAuthCode()).getModule(IStaticCryptoModule.class);
        TrustedTerminalManager.getInstance(getMicroApplicationContext().getApplicationContext(), getBsAuthCode()).getModule(ISafeSignatureModule.class);
    }

    @Override
    protected void onDestroy(Bundle bundle) {

    }
}
