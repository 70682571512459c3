// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.framework.app;

import android.app.Activity;

import com.alipay.mobile.framework.MicroApplicationContext;

/** The running micro application; its top activity is the framework's top activity. */
public class ActivityApplication {
    private final MicroApplicationContext context;

    public ActivityApplication(MicroApplicationContext context) {
        this.context = context;
    }

    public Activity getTopActivity() {
        return context.getTopActivity().get();
    }
}
