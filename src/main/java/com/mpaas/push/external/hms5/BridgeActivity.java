package com.mpaas.push.external.hms5;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.v2.UtilForProxy;

/**
 * Requests the HMS token from an activity (the safe registration of HmsPushProxy.init), reports a token to the push
 * SDK as HUAWEI and closes at once.
 */
public class BridgeActivity extends Activity {
    private static final String TAG = "mHMS.BridgeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final HmsPushProxy proxy = HmsPushProxy.getInstance(getApplicationContext());
        proxy.requestToken(this, new TokenCallback() {
            @Override
            public void onToken(String token) {
                if (!TextUtils.isEmpty(token)) {
                    UtilForProxy.notifyTokenSuccess(getApplicationContext(), token, proxy.getType());
                }
            }

            @Override
            public void onException(Exception ex) {
                LogUtil.w(TAG, "get token failed, " + ex);
            }
        });
        finish();
    }
}
