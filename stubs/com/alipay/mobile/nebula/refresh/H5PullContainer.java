// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.nebula.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A plain FrameLayout that holds the web view (no pull-to-refresh here). */
public class H5PullContainer extends FrameLayout {
    public H5PullContainer(Context context) {
        super(context);
    }

    public H5PullContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
