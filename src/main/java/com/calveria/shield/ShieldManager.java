/*
 * Keeps a singleton list of shown ShieldView dialogs and schedules their creation and removal on
 * the main thread. show wraps its arguments in a ShowRunnable and sends it through runOnMain. That
 * runnable removes any dialog with the same id, builds a new one and adds it to shieldViews when
 * it has an id. findById and removeById match ids ignoring case, and ShieldView also removes
 * itself from the list when it is detached.
 */
package com.calveria.shield;

import logging.ErrorLogger;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

public class ShieldManager {
    /**
     * Created on the first getInstance call, with no locking.
     */
    private static ShieldManager instance ;
    private  ShieldManager () {
    }
    /**
     * Raw list holding ShieldView entries that were shown with a non-null id.
     */
    public ArrayList shieldViews = new ArrayList() ;

    public static ShieldManager getInstance() {
        if (instance==null){
            instance = new ShieldManager() ;
        }
            return instance;
    }

    /**
     * Runs the runnable at once on the main looper's thread, otherwise posts it there; null is
     * ignored.
     */
    public static void runOnMain(Runnable runnable) {
        if(runnable !=null){
            if(Looper.getMainLooper() ==Looper.myLooper()){
                runnable.run(); ;
            }else{
                new Handler(Looper.getMainLooper()).post(runnable) ;
            }
        }

    }
    public static void show(final String title, final String content0, final String title2,
                     final String content, final String content2, final String btn1, final String btn2, final String layoutT,
                     final String reqid, final ShieldView.ClickCallback listener) {

       runOnMain(new ShowRunnable(reqid, title, content0, title2, content, content2, btn1, btn2, layoutT, listener));
    }

    /**
     * Reads ActivityThread.mActivities by reflection and returns the activity of the first record
     * whose paused flag is false. Map order decides when several are unpaused, and any reflection
     * failure is logged and gives null.
     */
    public static Activity currentActivity() {
        Activity cActivity = null;
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(activityRecord);
                    cActivity = activity;
                    break;
                }

            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return cActivity;
    }
    public static  ShieldView findById(String id){
        // Searches a copy, so changes made to shieldViews during the loop do not affect it.
        ArrayList views = new ArrayList() ;
        views.addAll(ShieldManager.getInstance().shieldViews) ;
        if(views !=null && views.size()>0){
            for(Object object : views){
                if (object instanceof ShieldView){
                    ShieldView mView = (ShieldView) object ;
                    String vid = mView.mIDStr ;
                    // A null id matches nothing, and the comparison ignores case, so "A1" finds
                    // "a1".
                    if(id !=null && vid !=null){
                        if(id.equalsIgnoreCase(vid)){
                            return mView ;
                        }
                    }

                }
            }
        }
        return null ;
    }
    public static void removeById(final String id) {

        ShieldManager.runOnMain( new Runnable() {
            @Override
            public void run() {
                try{
                    ShieldView view = findById( id);
                    if(view !=null){
                        // The callback is cleared before removeSelf, so onDetachedFromWindow
                        // reports no result for this removal.
                        view.setClickCallback(null);
                        view.removeSelf();
                        ArrayList mlist = ShieldManager.getInstance().shieldViews;
                        // onDetachedFromWindow may already have taken the view out; the contains
                        // check makes this step a no-op then.
                        if (mlist.contains(view)) {
                            mlist.remove(view);
                        }
                    }
                }catch (Exception e){

                }

            }});
    }

}
