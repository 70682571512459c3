/*
 * A dialog-like view added to an activity's decor view that shows up to seven texts and reports
 * the user's choice through ClickCallback.onClick2. initShieldView picks the layout from a type
 * code, adds the view, sets the texts and binds two buttons, a close control and the underlined
 * content link. Buttons and close only store a value in clickResult and detach the view;
 * onDetachedFromWindow then delivers that value, drops the callback and takes the view out of
 * ShieldManager's list. A content click reports 2 at once and leaves the dialog open.
 */
package com.calveria.shield;

import logging.ErrorLogger;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calveria.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

public class ShieldView extends LinearLayout {
    /**
     * Matched by ShieldManager.findById; ShowRunnable sets it after creation and leaves it null
     * when no id was given.
     */
    public String mIDStr ;
    public ClickCallback mClick ;
    /**
     * Set to the decor view at the end of initShieldView; until then removeSelf does nothing.
     */
    private ViewGroup parentGroup = null ;
    public ShieldView(Context context) {
        super(context);
    }

    public ShieldView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShieldView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ShieldView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    /**
     * Stays -1 until a button or close click sets it, so detaching without a click (the host
     * activity going away) reports -1, which the dialog callback ignores.
     */
    private int clickResult = -1 ;
    public void removeSelf(){
        if(this.parentGroup !=null) {
            this.parentGroup.removeView(this);
        }
    }
    /**
     * res2 is 0 or 1 after a button or close click, 2 after a content click, and -1 on detach
     * without a click.
     */
    public interface ClickCallback{
        void onClick2(int res2);
    }
    public void setClickCallback(ClickCallback click) {
        mClick = click ;
    }

    /**
     * Button and close results are delivered here. The callback is cleared after one call, so a
     * later detach reports nothing.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(mClick !=null){
            mClick.onClick2(clickResult);
        }
        mClick = null ;
        try {
            ArrayList mlist = ShieldManager.getInstance().shieldViews ;
            if(mlist.contains(this)){
                mlist.remove(this) ;
            }
        }catch (Exception e){}
    }

    /**
     * A null text leaves the layout's own text. For tv_shieldcontent2 the text is then replaced by
     * an underlined SpannableString of the same characters.
     */
    private static void setTextById(ShieldView target , int id , String cont){
        try {
            if (cont != null){
                TextView mTextView = target.findViewById(id) ;
                if(mTextView !=null){
                    mTextView.setText(cont);
                }
                if(id ==R.id.tv_shieldcontent2){
                    SpannableString spannableString = new SpannableString(cont);
                    spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
                    mTextView.setText(spannableString);
                }
            }
        }catch (Exception e){}
    }

    /**
     * Only the two button ids get a listener. A click stores 0, or 1 for tv_shieldbtn in layouts
     * a7 and a13, and then detaches the view so onDetachedFromWindow reports it. For example, in
     * a13 tv_shieldbtn2 gives 0 and tv_shieldbtn gives 1, and in a8 either button gives 0.
     */
    private static void bindButtonClick(View decorView,final ShieldView target ,int id , final int layoutId){
        try {
            if(id ==R.id.tv_shieldbtn || id == R.id.tv_shieldbtn2) {
                View mTextview = target.findViewById(id);
                if (mTextview != null && mTextview instanceof TextView) {
                    final int viewId = id ;
                    mTextview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            target.clickResult = 0 ;
                            if(layoutId ==R.layout.shield_view_layout_a7
                                    || layoutId ==R.layout.shield_view_layout_a13 ) {
                                if(viewId == R.id.tv_shieldbtn ){
                                    target.clickResult = 1 ;
                                }
                            }
                            if(decorView!=null){
                                ((ViewGroup)decorView).removeView(target);
                            }
                        }
                    });
                }
            }
        }catch (Exception e){}
    }

    /**
     * 在Activity中拿到当前正在显示的Activity
     */
    public static Activity getCurrentActivity() {
        // Same reflection lookup as ShieldManager.currentActivity: the first unpaused activity
        // record, or null on failure.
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

    /**
     * Close stores 1 in layouts a7 and a13 and 0 otherwise, then detaches the view so the result
     * is reported on detach.
     */
    private static void bindCloseClick(final View decorView, final ShieldView target ,int id ,final int layoutId){
        try {
            View mTextview = target.findViewById(id);
            mTextview.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    target.clickResult = 0 ;
                    if(layoutId ==R.layout.shield_view_layout_a7
                            || layoutId ==R.layout.shield_view_layout_a13 ) {
                        target.clickResult = 1 ;
                    }
                    if(decorView!=null){
                        ((ViewGroup)decorView).removeView(target);
                    }
                }
            });
        }catch (Exception e){}
    }

    /**
     *
     * 弹窗点击内容，回调事件
     * */
    private static void bindContentClick(View decorView, final ShieldView target ,int id , final int layoutId){
        // Calls mClick with 2 right away and changes neither the view nor clickResult, so the
        // dialog stays and a later button click still reports on detach.
        try {
            View mTextview = target.findViewById(id);
            mTextview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try{
                        if(null != target ){
                            if(null !=target.mClick){
                                target.mClick.onClick2(2) ;
                            }
                        }

                    }catch (Exception e){

                    }

                }
            });
        }catch (Exception e){}
    }


    /**
     * Runs the runnable at once on the main looper's thread, otherwise posts it there.
     */
    public static void runOnMain(@NonNull Runnable runnable) {
        if(runnable !=null){
            if(Looper.getMainLooper() ==Looper.myLooper()){
                runnable.run(); ;
            }else{
                new Handler(Looper.getMainLooper()).post(runnable) ;
            }
        }

    }

    /**
     * Type codes are matched ignoring case: "A7", "A13", "A22" and "A8" pick their layouts, and
     * null or any other code gives shield_view_layout_a. The context is cast to Activity.
     */
    public static ShieldView initShieldView(Context context , String title , String cont , String title2 ,
                                            String cont2, String cipherCont ,
                                            String btn , String btn2 , String iResId ,
                                            ShieldView.ClickCallback iClick ){
        int layoutId = R.layout.shield_view_layout_a ;
        if(iResId !=null){
            if(iResId.equalsIgnoreCase("A7")){
                layoutId = R.layout.shield_view_layout_a7 ;
            }else if(iResId.equalsIgnoreCase("A13")){
                layoutId = R.layout.shield_view_layout_a13 ;
            }else if (iResId.equalsIgnoreCase("A22")){
                layoutId = R.layout.shield_view_layout_a22 ;
            }else if (iResId.equalsIgnoreCase("A8")){
                layoutId = R.layout.shield_view_layout_a8 ;
            }
        }
        View decorView = ((Activity)context).getWindow().getDecorView();
        // Inflated against the decor view for its layout params but not attached; the next step
        // adds it explicitly.
        ShieldView mShieldView = (ShieldView) LayoutInflater.from(context).inflate(layoutId,
                (ViewGroup)decorView, false);
        mShieldView.setClickCallback(iClick) ;
        ((ViewGroup) decorView).addView(mShieldView);

        // Argument order and view ids differ: cont goes to tv_shieldcontent0, cont2 to
        // tv_shieldcontent, and cipherCont to the underlined tv_shieldcontent2.
        setTextById(mShieldView,R.id.tv_shieldtitle,title);
        setTextById(mShieldView,R.id.tv_shieldcontent0,cont);
        setTextById(mShieldView,R.id.tv_shieldtitle2,title2);
        setTextById(mShieldView,R.id.tv_shieldcontent,cont2);
        setTextById(mShieldView,R.id.tv_shieldcontent2,cipherCont);
        setTextById(mShieldView,R.id.tv_shieldbtn,btn);
        setTextById(mShieldView,R.id.tv_shieldbtn2,btn2);
        bindButtonClick(decorView,mShieldView,R.id.tv_shieldbtn,layoutId);
        bindButtonClick(decorView,mShieldView,R.id.tv_shieldbtn2,layoutId);
        bindCloseClick(decorView,mShieldView,R.id.tv_shieldclose,layoutId);
        bindContentClick(decorView,mShieldView,R.id.tv_shieldcontent2,layoutId);
        mShieldView.parentGroup = (ViewGroup) decorView ;
        return mShieldView ;
    }
}
