/*
 * Holds one show request (texts, layout code, id and callback). Run on the main thread, it
 * replaces any dialog with the same id by a new ShieldView on the foreground activity. If building
 * fails, the error is logged and a RetryShowRunnable is posted 500 ms later, which repeats the
 * whole request through ShieldManager.show; the retries have no limit.
 */
package com.calveria.shield;

import logging.ErrorLogger;

import android.app.Activity;
import android.os.Handler;

import com.alipay.mobile.framework.LauncherApplicationAgent;

class ShowRunnable implements Runnable {
    final String id;
    final String title ;
    final String content0 ;
    final String title2 ;
    final String content ;
    final String content2 ;
    final String btn ;
    final String btn2 ;
    final String layoutType ;
    final ShieldView.ClickCallback clickCallback ;
    ShowRunnable(String id, String title, String content0, String title2, String content,
                 String content2, String btn, String btn2, String layout, ShieldView.ClickCallback clickCallback) {
        this.id = id;
        this.title = title;
        this.content0 = content0;
        this.title2 = title2;
        this.content = content;
        this.content2 = content2;
        this.btn = btn;
        this.btn2 = btn2;
        this.layoutType = layout;
        this.clickCallback = clickCallback;
    }

    @Override
    public void run() {
        // This runs on the main thread, so removeById removes the old dialog at once, before the
        // new one is added.
        ShieldManager.removeById(this.id) ;
        try {
            Activity activity = ShieldManager.currentActivity() ;
            if(activity ==null){
                // When the reflection lookup finds no unpaused activity, the framework's top
                // activity is used instead.
                activity = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopApplication().getTopActivity() ;
            }
            ShieldView mShieldView = ShieldView.initShieldView(activity,title,content0,title2,
                    content,content2,btn,btn2,layoutType,clickCallback);
            if(this.id !=null){
                mShieldView.mIDStr = this.id ;
                ShieldManager.getInstance().shieldViews.add(mShieldView);
            }

        }catch (Exception e){
            ErrorLogger.log(e);
            // new Handler() binds to this thread's looper, which here is the main one.
            new Handler().postDelayed(new RetryShowRunnable(this), 500);
        }
    }
}
