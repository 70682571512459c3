// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.framework;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alipay.mobile.framework.app.ActivityApplication;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebulacore.H5ServiceImpl;

import java.lang.ref.WeakReference;

/** Tracks the activity on top and hands out the framework's services. */
public class MicroApplicationContext implements Application.ActivityLifecycleCallbacks {
    private final Application application;
    private WeakReference<Activity> topActivity = new WeakReference<>(null);
    private final ActivityApplication topApplication = new ActivityApplication(this);

    MicroApplicationContext(Application application) {
        this.application = application;
    }

    public Application getApplicationContext() {
        return application;
    }

    public WeakReference<Activity> getTopActivity() {
        return topActivity;
    }

    public ActivityApplication getTopApplication() {
        return topApplication;
    }

    @SuppressWarnings("unchecked")
    public <T> T findServiceByInterface(String interfaceName) {
        if (H5Service.class.getName().equals(interfaceName)) {
            return (T) H5ServiceImpl.getInstance();
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (topActivity.get() == activity) {
            topActivity = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
