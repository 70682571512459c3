// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.mpaas.nebula.adapter.api;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The view a tiny app shows while it loads; the app subclasses it. */
public abstract class MPTinyBaseIntermediateLoadingView extends FrameLayout {
    public static class AppInfo {
        public String appId;
        public String appName;
    }

    public MPTinyBaseIntermediateLoadingView(Context context) {
        super(context);
    }

    public MPTinyBaseIntermediateLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MPTinyBaseIntermediateLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void initView(AppInfo appInfo);

    public abstract void update(AppInfo appInfo);

    public abstract void onError();

    public Activity getLoadingActivity() {
        return getContext() instanceof Activity ? (Activity) getContext() : null;
    }
}
