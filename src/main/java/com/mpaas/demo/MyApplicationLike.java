/*
 * Sets up the app-level hooks once the base context is attached. It registers lifecycle callbacks
 * that print every activity event to standard output and report creation and destruction to
 * ActivityTracker. It then starts an asynchronous security provider update through Google Play
 * services. onCreate and onMPaaSFrameworkInitFinished only defer to the base class.
 */
package com.mpaas.demo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brarator.sme.core.ApplicationBaseLike;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;

import lifecycle.ActivityTracker;

/**
 * Keeps code shrinking from removing or renaming this class.
 */
@Keep
public class MyApplicationLike extends ApplicationBaseLike {

    private void upgradeSecurityProvider(){
        // The install runs asynchronously, so the method returns at once and the listener reports
        // the outcome later.
        ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener() {
            @Override
            public void onProviderInstalled() {

            }

            @Override
            public void onProviderInstallFailed(int errorCode, Intent intent) {//不满足
                try{
                    // Shows a notification that lets the user resolve the Play services problem
                    // named by errorCode. Any exception is swallowed so a failed notification
                    // cannot crash the app.
                    GoogleApiAvailability.getInstance().showErrorNotification(getApplication(), errorCode);
                }catch (Exception ex){
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Registering here puts the callbacks in place before onCreate and before any activity is
        // created.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                System.out.println("onActivityCreated:" + activity);
                // ActivityTracker hears only create and destroy events; the other callbacks just
                // print.
                ActivityTracker.onCreated(activity);
            }
        
            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                System.out.println("onActivityDestroyed:" + activity);
                ActivityTracker.onDestroyed(activity);
            }
        
            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                System.out.println("onActivityPaused:" + activity);
            }
        
            @SuppressLint("SetTextI18n")
            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                System.out.println("onActivityResumed:" + activity);
            }
        
            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                System.out.println("onActivitySaveInstanceState:" + activity);
            }
        
            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                System.out.println("onActivityStarted:" + activity);
            }
        
            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                System.out.println("onActivityStopped:" + activity);
            }
        });
        //更新安全提供程序
        upgradeSecurityProvider();
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMPaaSFrameworkInitFinished() {
        super.onMPaaSFrameworkInitFinished();
    }
}
