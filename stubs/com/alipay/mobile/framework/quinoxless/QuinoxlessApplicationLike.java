// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.framework.quinoxless;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

/** The app's side of the host Application: a Context over it, with its lifecycle steps. */
public abstract class QuinoxlessApplicationLike extends ContextWrapper {
    private Application application;

    public QuinoxlessApplicationLike() {
        super(null);
    }

    void attach(Application application) {
        this.application = application;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public void onCreate() {
    }

    public void onMPaaSFrameworkInitFinished() {
    }

    public Application getApplication() {
        return application;
    }

    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        application.registerActivityLifecycleCallbacks(callbacks);
    }
}
