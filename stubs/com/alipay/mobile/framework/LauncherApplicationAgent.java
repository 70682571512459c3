// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.framework;

import android.app.Application;
import android.content.Context;

import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulaappcenter.app.H5NebulaDBService;

/** The framework's entry point: the application and its micro-application context. */
public class LauncherApplicationAgent {
    private static final LauncherApplicationAgent INSTANCE = new LauncherApplicationAgent();

    private Application application;
    private MicroApplicationContext microApplicationContext;

    public static LauncherApplicationAgent getInstance() {
        return INSTANCE;
    }

    public void attach(Application application) {
        this.application = application;
        this.microApplicationContext = new MicroApplicationContext(application);
    }

    /** The framework's own init, run between the app's onCreate and onMPaaSFrameworkInitFinished. */
    public void initFramework() {
        application.registerActivityLifecycleCallbacks(microApplicationContext);
        H5Utils.setProvider(H5AppProvider.class.getName(), H5NebulaDBService.getInstance());
    }

    public Application getApplicationContext() {
        return application;
    }

    public Context getBaseContext() {
        return application.getBaseContext();
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return microApplicationContext;
    }
}
