// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.nebula.provider;

import android.view.KeyEvent;

import com.alipay.mobile.h5container.api.H5Page;

/** Lets the app take key presses of container pages. */
public interface MPH5OnKeyDownProvider {
    boolean needIntercept(H5Page page, int keyCode, KeyEvent event);

    boolean onKeyDown(H5Page page, int keyCode, KeyEvent event);
}
