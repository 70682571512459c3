package com.brarator.sme.biz;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import crypto.auth.RootChecker;

/**
 * True when the device is rooted (see RootChecker).
 */
public class RootProviderBizImpl implements RootProviderBiz {
    @Override
    public boolean check() {
        return new RootChecker().isRooted(LauncherApplicationAgent.getInstance().getApplicationContext());
    }
}
