// Stand-in for the mPaaS push SDK (not served here); see README "Stand-ins".
package com.alipay.pushsdk.v2;

import android.content.Intent;

import com.alipay.pushsdk.RegisterInfo;
import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.data.PushOsType;

/** A vendor channel (FCM): MPPush.init creates it by name with its Context and calls init. */
public interface IExternalPushProxy {
    void init();

    void init(RegisterInfo registerInfo);

    PushOsType getType();

    NotifierInfo processMessage(Intent intent);
}
