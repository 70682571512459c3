// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.nebula.activity;

import android.content.Intent;

/** Receives the results of activities started from container pages. */
public interface OnH5ActivityResult {
    void onGetResult(int requestCode, int resultCode, Intent intent);
}
