/*
 * Builds and drives the H5 container's navigation bar from an inflated layout. The constructor
 * inflates the bar and caches its title, subtitle, button containers and dividers. It also hooks
 * the network notice to the system settings and then adjusts for a translucent status bar.
 * setTopbar is the main entry: it takes an SMETopBarModel, sets title text and colours, and
 * rebuilds the left and right button containers. It binds taps either to web-view back navigation
 * or to events sent through the H5 page's bridge, which setH5Page must supply for taps to reach
 * the page. Debug builds add a long press on the title that flips a stored mode flag and restarts
 * the process.
 */
package com.brarator.sme.provider.view.topbar.impl;

import logging.AppLogger;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.mpaas.mobile.R;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5Param;
import com.alipay.mobile.nebula.view.H5TitleBarFrameLayout;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.alipay.mobile.nebula.view.IH5TinyPopMenu;
import com.brarator.sme.biz.SMEH5ViewProviderImplBiz;
import com.brarator.sme.core.StatusBarUtils;
import com.brarator.sme.provider.view.topbar.SMETopBarModel;

import app.util.AppPreferences;

public class SMEH5TitleViewImpl implements H5TitleView, View.OnClickListener,
        SMEH5ViewProviderImplBiz.ISMEH5TitleView {
    private static final String TAG = "GooseH5TitleViewImpl";
    private static final boolean isGoneTopBar = true;//隐藏头部
    public static final int TOPBAR_LAYOUT_ID = R.id.h5_title_bar;
    public static final int TITLE_CONTENT_LAYOUT_ID = R.id.h5_title_bar_layout;

    private String title;
    private H5Page h5Page;
    private H5TitleBarFrameLayout contentView;
    private TextView mSubTitleView;
    private View statusBarAdjustView;
    private IH5TinyPopMenu h5TinyPopMenu;
    private Context mContext;
    private TextView mTitleView;
    private View vDivider;
    private View hDivider;
    LinearLayout leftBtnContainer;
    LinearLayout rightBtnContainer;

    private long timeInterval = 1000;
    private int visibleOptionNum = 0;
    private long mLastClickTime;
    private View networkView;

    /**
     * Ignores optionNum: every option index maps to the single right button container.
     */
    @Override
    public View getOptionMenuContainer(int optionNum) {
        return getOptionMenuContainer();
    }

    @Override
    public View getOptionMenuContainer() {
        return rightBtnContainer;
    }

    /**
     * 返回标题栏遮罩 View 的 id
     */
    public static int getMaskViewId() {
        return R.id.titleMask;
    }

    @Override
    public void setTitleView(View titleView) {

    }

    /**
     * Reads the FLAG_DEBUGGABLE bit of the application flags; any exception counts as a non-debug
     * build.
     */
    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Wrapping lets DrawableCompat apply the tint list on all API levels, so callers should use
     * the returned drawable rather than the one passed in.
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }

    public SMEH5TitleViewImpl(Context mContext) {
        this.mContext = mContext;
        ViewGroup decorView = null;
        if (mContext instanceof Activity) {
            decorView = (ViewGroup) ((Activity) mContext).findViewById(android.R.id.content);
        }

        // The content view serves only as the parent for layout params; with attachToRoot false
        // the bar is not attached, and a non-Activity context inflates with no parent.
        contentView = (H5TitleBarFrameLayout) LayoutInflater.from(mContext).inflate(R.layout.h5_navigation_bar, decorView, false);
        mTitleView = contentView.findViewById(R.id.h5_tv_title);
        mSubTitleView = contentView.findViewById(R.id.h5_tv_subtitle);
        leftBtnContainer = contentView.findViewById(R.id.leftBtnContainer);
        rightBtnContainer = contentView.findViewById(R.id.rightBtnContainer);
        networkView = contentView.findViewById(R.id.tv_net);
        // The handler casts the context to Activity, so the network notice works only when the
        // view was built with an Activity.
        contentView.findViewById(R.id.tv_net).setOnClickListener(this::openNetworkSettings);


        if (isApkInDebug(mContext)) {
            // 调试包中长按标题 10 秒以上可切换基座模式
            mTitleView.setOnTouchListener(new View.OnTouchListener() {
                long downTime;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downTime = System.currentTimeMillis();
                            break;

                        case MotionEvent.ACTION_UP:
                            // Truncates to whole seconds: a 9.9 s press gives 9 and does nothing,
                            // while a 10.2 s press gives 10 and opens the switch dialog.
                            int delta = (int) ((System.currentTimeMillis() - downTime) / 1000);
                            if (delta >= 10) {
                                toggleBaseApkMode();
                                return true;
                            }
                            break;
                    }
                    // Returning true for every action, including ACTION_DOWN, keeps the UP event
                    // coming to this listener, and it also consumes all touches on the title.
                    return true;
                }
            });
        }
        hDivider = contentView.findViewById(R.id.h5_h_divider_intitle);
        statusBarAdjustView = contentView.findViewById(R.id.h5_status_bar_adjust_view);
        // Runs last because it reads statusBarAdjustView, which must already be looked up; level 0
        // is passed on to the status bar style.
        this.openTranslucentStatusBarSupport(0);
    }

    private void openNetworkSettings(View view) {
        AppPreferences.openNetworkSettings((Activity) mContext, 0);
    }

    /**
     * 弹窗确认后切换 isBaseApk 标记并重启应用
     */
    private void toggleBaseApkMode() {
        // The flag lives in a private preferences file and defaults to false, so when nothing is
        // stored yet the dialog offers the base mode.
        final SharedPreferences sp = mContext.getSharedPreferences("testSp", Context.MODE_PRIVATE);
        final boolean isBaseApk = sp.getBoolean("isBaseApk", false);
        String message = (isBaseApk ? "切换为应用模式" : "切换为基座模式") + "\n点击确定后应用将重启";

        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle("切换模式")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // commit writes synchronously, so the new flag is stored before
                        // restartApplication kills the process; an asynchronous write could be
                        // lost.
                        sp.edit().putBoolean("isBaseApk", !isBaseApk).commit();
                        restartApplication(mContext); // 强制重新打开
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Restarts by launching the package's launcher activity with CLEAR_TOP and then killing the
     * current process, so the next start reads the preferences afresh.
     */
    public void restartApplication(final Context context) {
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public void switchToTitleBar() {

    }

    @Override
    public void showBackButton(boolean backButtonStatus) {

    }

    @Override
    public void showBackHome(boolean backHomeStatus) {

    }

    @Override
    public void showTitleLoading(boolean status) {
    }

    @Override
    public void setBtIcon(Bitmap bitmap, int position) {
    }

    @Override
    public void setTitle(String text) {
        // An empty title hides the view but leaves the title field and the old text as they were.
        if (TextUtils.isEmpty(text)) {
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            title = text;
            mTitleView.setText(title);

            String contDesc;
            String suffix;
            // The language-specific suffix is appended to the title only for screen readers; any
            // language other than sc and tc uses the English resource.
            String language = AppPreferences.getLanguage();
            switch (language) {
                case "sc":
                    suffix = mContext.getResources().getString(R.string.goose_h5_title_type_sc);
                    break;
                case "tc":
                    suffix = mContext.getResources().getString(R.string.goose_h5_title_type_tc);
                    break;
                case "en":
                    suffix = mContext.getResources().getString(R.string.goose_h5_title_type_en);
                    break;
                default:
                    suffix = mContext.getResources().getString(R.string.goose_h5_title_type_en);
                    break;
            }

            contDesc = title + suffix;
            mTitleView.setContentDescription(contDesc);
        }
    }

    @Override
    public void setImgTitle(Bitmap bitmap, String text) {

    }

    @Override
    public void setSubTitle(String text) {
        // Only ever shows the subtitle: an empty text returns without hiding a subtitle set
        // earlier.
        if (mSubTitleView != null && !TextUtils.isEmpty(text)) {
            mSubTitleView.setVisibility(View.VISIBLE);
            mSubTitleView.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void switchToWhiteTheme() {

    }

    @Override
    public void switchToBlueTheme() {

    }

    @Override
    public void openTranslucentStatusBarSupport(int level) {
        // Returns without changes when status-bar styling is unsupported or the status bar reports
        // zero height.
        if (!StatusBarUtils.isSupported()) {
            return;
        }
        if (StatusBarUtils.getStatusBarHeight(mContext) == 0) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusBarAdjustView.getLayoutParams();
        // The spacer is made visible with zero height, and the status bar style for the given
        // level is applied to the activity afterwards.
        params.height = 0;
        statusBarAdjustView.setLayoutParams(params);
        statusBarAdjustView.setVisibility(View.VISIBLE);
        StatusBarUtils.applyStatusBarStyle((Activity) mContext, level);
        AppLogger.log(TAG, "not support get !!");
    }

    @Override
    public void resetTitleColor(int color) {
    }

    @Override
    public void setTitleColorBlueTheme() {
    }

    @Override
    public void setOptionType(H5Param.OptionType optionType) {
    }

    @Override
    public void setOptionType(H5Param.OptionType optionType, int position, boolean hideAll) {
    }

    @Override
    public void showCloseButton(boolean show) {

    }

    @Override
    public void initTitleSegControl(JSONObject jsonObject) {
    }

    @Override
    public void setOptionMenu(JSONObject optionMenu) {
    }

    @Override
    public void setOptionMenu(String optionMenu, JSONObject jsonObject) {
        // not implemented
    }

    @Override
    public void setIconBlueTheme() {
    }

    @Override
    public void setTitleColorWhiteTheme() {
    }

    @Override
    public void setIconWhiteTheme() {
    }

    @Override
    public void setBackgroundAlphaValue(int value) {
    }

    @Override
    public TextView getMainTitleView() {
        return mTitleView;
    }

    @Override
    public TextView getSubTitleView() {
        return mSubTitleView;
    }

    @Override
    public View getDivider() {
        return vDivider;
    }

    @Override
    public View getHdividerInTitle() {
        return hDivider;
    }

    @Override
    public void setBackCloseBtnImage(String urlOrBase64) {

    }

    @Override
    public void enableTitleSegControl(boolean enable) {

    }

    @Override
    public int getBackgroundColor() {
        return 0;
    }

    @Override
    public View getPopAnchor() {
        return contentView;
    }

    @Override
    public void setBackgroundColor(int color) {
    }

    @Override
    public ColorDrawable getContentBgView() {
        // Returns a new opaque white drawable on each call.
        return new ColorDrawable(Color.parseColor("#FFFFFFFF"));
    }

    @Override
    public void setIH5TinyPopMenu(IH5TinyPopMenu popMenu) {
        this.h5TinyPopMenu = popMenu;
    }

    @Override
    public void showOptionMenu(boolean showMenu) {

    }

    @Override
    public void setH5Page(H5Page page) {
        // Handlers read h5Page at tap time, so the page can be set before or after setTopbar.
        this.h5Page = page;
    }

    @Override
    public IH5TinyPopMenu getH5TinyPopMenu() {
        return null;
    }

    @Override
    public View setTitleBarSearch(Bundle searchParams) {
        return null;
    }

    @Override
    public void setImgTitle(Bitmap bitmap) {

    }

    @Override
    public void enableBackButtonBackground(boolean disable) {
    }

    @Override
    public void showTitleDisclaimer(boolean showDisclaimer) {

    }

    @Override
    public void releaseViewList() {

    }

    /**
     * A null model changes nothing. A null title block keeps the current title and subtitle. Both
     * button containers are always cleared and rebuilt, so repeated calls do not pile up items.
     */
    public void setTopbar(SMETopBarModel model) {
        if (model == null) {
            return;
        }
        contentView.setVisibility(model.isShow() ? View.VISIBLE : View.GONE);
        SMETopBarModel.TitleContent t = model.getTitle();
        if (t != null) {
            setTitle(t.getTitle());
            // A missing or bad title colour keeps the view's current text colour.
            mTitleView.setTextColor(parseColor(t.getTitleColor(), mTitleView.getCurrentTextColor()));
            if (!TextUtils.isEmpty(t.getBackgroundColor())) {
                contentView.setBackgroundColor(parseColor(t.getBackgroundColor(), Color.WHITE));
            }
            if (hDivider != null) {
                hDivider.setBackgroundColor(parseColor(t.getBottomLine(), Color.TRANSPARENT));
            }
            // Looks up the same view that mSubTitleView holds; here visibility follows the model,
            // so an empty subtitle hides it, unlike setSubTitle.
            TextView sub = contentView.findViewById(R.id.h5_tv_subtitle);
            if (sub != null) {
                sub.setVisibility(TextUtils.isEmpty(t.getSubTitle()) ? View.GONE : View.VISIBLE);
                sub.setText(t.getSubTitle());
                sub.setTextColor(parseColor(t.getSubTitleColor(), sub.getCurrentTextColor()));
                bindEvent(sub, t.getSubTitleEventName());
            }
        }
        // Clearing first and adding the back item next places it before any custom left buttons.
        leftBtnContainer.removeAllViews();
        SMETopBarModel.BackButton back = model.getBack();
        if (back != null && back.isShowBack()) {
            TextView bt = addButton(leftBtnContainer, R.layout.left_btn_item_layout, back.getBackText(), back.getTextColor(), back.getAcHint());
            bt.setOnClickListener(v -> {
                // Goes back through the web history when possible, for example after following a
                // link inside the page, and otherwise closes the page; with no page attached, the
                // tap does nothing.
                if (h5Page != null && h5Page.getWebView() != null && h5Page.getWebView().canGoBack()) {
                    h5Page.getWebView().goBack();
                } else if (h5Page != null) {
                    h5Page.exitPage();
                }
            });
        }
        addButtons(leftBtnContainer, R.layout.left_btn_item_layout, model.getLeftBtn());
        rightBtnContainer.removeAllViews();
        addButtons(rightBtnContainer, R.layout.right_btn_item_layout, model.getRightBtn());
    }

    /**
     * Adds one item per entry, in list order, each bound to its own event name; a null list adds
     * nothing.
     */
    private void addButtons(LinearLayout container, int layout, java.util.List<SMETopBarModel.TopbarButtonDesc> buttons) {
        if (buttons == null) {
            return;
        }
        for (SMETopBarModel.TopbarButtonDesc b : buttons) {
            bindEvent(addButton(container, layout, b.getText(), b.getTextColor(), b.getAcHint()), b.getEventName());
        }
    }

    /** Adds one button item to the container and returns its text view. */
    private TextView addButton(LinearLayout container, int layout, String text, String color, String hint) {
        // Inflates with the container as parent only for layout params, then adds the item
        // explicitly; the returned text view is the one that receives click listeners.
        View item = LayoutInflater.from(mContext).inflate(layout, container, false);
        TextView tv = item.findViewById(R.id.h5_bt_text);
        tv.setText(text);
        tv.setTextColor(parseColor(color, tv.getCurrentTextColor()));
        // Screen readers get acHint, or the visible text when the hint is empty.
        tv.setContentDescription(TextUtils.isEmpty(hint) ? text : hint);
        container.addView(item);
        return tv;
    }

    /** A tap sends the event to the page, when an event name is given. */
    private void bindEvent(View view, String eventName) {
        // An empty name returns before touching the view, so a listener bound by an earlier call
        // stays.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        view.setOnClickListener(v -> {
            // Sends the event name with an empty JSON payload and no callback; if the page or its
            // bridge is missing at tap time, the tap is dropped.
            if (h5Page != null && h5Page.getBridge() != null) {
                h5Page.getBridge().sendDataWarpToWeb(eventName, new JSONObject(), null);
            }
        });
    }

    /**
     * Null or empty strings, and strings Color.parseColor rejects, return the fallback: for
     * example, "#FF0000" gives opaque red and "blue" gives a named colour, while "#12" falls back.
     */
    private static int parseColor(String color, int fallback) {
        try {
            return TextUtils.isEmpty(color) ? fallback : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    @Override
    public void setTopbar(Object model) {
        // Casts the object supplied by the container; null reaches the typed overload and is
        // ignored, while any other type throws ClassCastException.
        this.setTopbar((SMETopBarModel) model);
    }


}
