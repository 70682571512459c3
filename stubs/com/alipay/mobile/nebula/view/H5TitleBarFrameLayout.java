// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.nebula.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A plain FrameLayout that container layouts use. */
public class H5TitleBarFrameLayout extends FrameLayout {
    public H5TitleBarFrameLayout(Context context) {
        super(context);
    }

    public H5TitleBarFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
