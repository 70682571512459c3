// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.nebulacore.ui;

import android.app.Activity;
import android.app.ProgressDialog;

/** The container's plain loading dialog. */
public class H5LoadingDialog extends ProgressDialog {
    public H5LoadingDialog(Activity activity) {
        super(activity);
    }
}
