// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.framework.quinoxless;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alipay.mobile.framework.LauncherApplicationAgent;

/**
 * The host Application: creates the ApplicationLike that meta-data "mpaas.quinoxless.extern.application" names
 * and runs attachBaseContext, onCreate, the framework's init and onMPaaSFrameworkInitFinished, once, in that order.
 */
public class QuinoxlessApplication extends Application {
    private static final String TAG = "QuinoxlessApplication";
    public static final String EXTERN_APPLICATION = "mpaas.quinoxless.extern.application";

    private QuinoxlessApplicationLike applicationLike;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        String className;
        try {
            ApplicationInfo info = base.getPackageManager()
                    .getApplicationInfo(base.getPackageName(), PackageManager.GET_META_DATA);
            className = info.metaData.getString(EXTERN_APPLICATION);
            applicationLike = (QuinoxlessApplicationLike) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + EXTERN_APPLICATION, e);
        }
        LauncherApplicationAgent.getInstance().attach(this);
        applicationLike.attach(this);
        Log.i(TAG, className + ".attachBaseContext");
        applicationLike.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, applicationLike.getClass().getName() + ".onCreate");
        applicationLike.onCreate();
        LauncherApplicationAgent.getInstance().initFramework();
        Log.i(TAG, applicationLike.getClass().getName() + ".onMPaaSFrameworkInitFinished");
        applicationLike.onMPaaSFrameworkInitFinished();
    }
}
