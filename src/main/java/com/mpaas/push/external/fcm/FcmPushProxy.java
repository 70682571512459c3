/*
 * Connects Firebase Cloud Messaging to the push SDK's external-proxy interface. The constructor
 * initializes the Firebase app, so it must run before init() asks FirebaseMessaging for the
 * current token. A successful asynchronous result is reported to the SDK, tagged with getType().
 * processMessage turns an intent's "k" and "bData" extras into a NotifierInfo; these are the same
 * keys InternalMessagingService reads from FCM data payloads.
 */
package com.mpaas.push.external.fcm;

import android.content.Context;
import android.content.Intent;

import com.alipay.pushsdk.RegisterInfo;
import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.data.PushOsType;
import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.v2.IExternalPushProxy;
import com.alipay.pushsdk.v2.UtilForProxy;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

public class FcmPushProxy implements IExternalPushProxy {

  private static final String TAG = "mFcm.PushProxy";
  /**
   * The context is kept for the token callback, which runs after init() has already returned.
   */
  private final Context mContext;

  @Override
  public void init() {
    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
      @Override
      public void onComplete(Task<String> task) {
        // A failure is only logged: no token is reported and nothing here retries.
        if (!task.isSuccessful()) {
          LogUtil.d(TAG, "unable to get token " + task.getException());
          return;
        }

        // Get new FCM registration token
        String token = task.getResult();
        UtilForProxy.notifyTokenSuccess(mContext, token, getType());
      }
    });
  }

  /**
   * The RegisterInfo is not read, so both init overloads take the same token path.
   */
  @Override
  public void init(RegisterInfo registerInfo) {
    // 初始化FCM
    init();
  }

  public FcmPushProxy(Context context) {
    mContext = context;
    LogUtil.d(TAG, "initialize firebase");
    FirebaseApp.initializeApp(mContext);
  }

  @Override
  public PushOsType getType() {
    return PushOsType.ANDROID;
  }

  @Override
  public NotifierInfo processMessage(Intent intent) {
    LogUtil.d(TAG, "process message from caller.");
    if (intent == null) {
      LogUtil.d(TAG, "invalid intent.");
      // A null intent yields an empty NotifierInfo rather than null, so both branches return an
      // object.
      return new NotifierInfo();
    }

    String key = intent.getStringExtra("k");
    String data = intent.getStringExtra("bData");
    NotifierInfo notifier = new NotifierInfo();
    notifier.setMsgData(data);
    notifier.setMsgKey(key);
    return notifier;
  }
}
