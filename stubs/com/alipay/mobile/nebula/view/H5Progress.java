// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.nebula.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A plain ProgressBar that container layouts use. */
public class H5Progress extends ProgressBar {
    public H5Progress(Context context) {
        super(context);
    }

    public H5Progress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
