// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.framework.app.ui;

import androidx.fragment.app.FragmentActivity;

import com.alipay.mobile.framework.permission.RequestPermissionsResultCallback;

/** The framework's activity base: runtime permission requests with a callback. */
public class BaseFragmentActivity extends FragmentActivity {
    private RequestPermissionsResultCallback permissionsCallback;

    public void requestPermissions(String[] permissions, int requestCode, RequestPermissionsResultCallback callback) {
        permissionsCallback = callback;
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionsCallback != null) {
            permissionsCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
