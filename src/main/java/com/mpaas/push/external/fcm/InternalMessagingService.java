/*
 * Receives FCM messages, rebuilds the SDK payload from them and passes it on, and also forwards
 * token refreshes. onMessageReceived reads "k" and "bData" from the data map and parses bData into
 * a BDataBean. It overlays the notification fields, serializes the bean back to JSON and starts
 * the SDK push message service with the key and that JSON. onNewToken reports refreshed tokens
 * with the same ANDROID type that FcmPushProxy uses. Tokens that arrive here and tokens from
 * FcmPushProxy.init() therefore reach the SDK the same way.
 */
package com.mpaas.push.external.fcm;

import android.net.Uri;

import com.alipay.pushsdk.data.BDataBean;
import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.data.PushOsType;
import com.alipay.pushsdk.util.PushUtil;
import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.v2.UtilForProxy;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class InternalMessagingService extends FirebaseMessagingService {
  private static final String TAG = "mFcm:MessagingService";

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    super.onMessageReceived(remoteMessage);

    Map<String, String> data = remoteMessage.getData();
    // A message without data is dropped even if it carries a notification, because the key and
    // payload come only from the data map.
    if (data == null || data.isEmpty()) {
      LogUtil.d(TAG, "no data is specified, ignore this message.");
      return;
    }

    String bData = data.get("bData");
    String k = data.get("k");

    // merge the notification's title, body and image into the payload
    LogUtil.d("k=" + k + ", bData=" + bData);
    // bData may be absent from the map, and whatever BDataBean.create returns for it is
    // dereferenced below without a check.
    BDataBean bDataBean = BDataBean.create(bData);
    RemoteMessage.Notification notification = remoteMessage.getNotification();
    // data-only messages carry no notification part
    if (notification != null) {
      // Title and body from the notification, when present, are applied after the bData values.
      if (notification.getTitle() != null) {
        bDataBean.setTitle(notification.getTitle());
      }
      if (notification.getBody() != null) {
        bDataBean.setContent(notification.getBody());
      }

      Uri imageUrl = notification.getImageUrl();
      if (imageUrl != null) {
        // The URI's string form is stored so that it can be written into the JSON payload.
        bDataBean.setImageUrl(imageUrl.toString());
      }
    }

    // 封装 NotifierInfo 数据
    String newData = bDataBean.toJson();
    // The message key passes through unchanged; only the data part is rewritten by the merge
    // above.
    NotifierInfo notifierInfo = new NotifierInfo();
    notifierInfo.setMsgKey(k);
    notifierInfo.setMsgData(newData);

    // not callback, simply start SDK service to process push message
    LogUtil.d(TAG, "new message, k = " + k + ", data = " + newData);
    PushUtil.startPushMsgService(getApplicationContext(), notifierInfo, false, false);
  }

  @Override
  public void onNewToken(String token) {
    super.onNewToken(token);
    LogUtil.d(TAG, "Got new token from service " + token);
    // The application context is used because the token may refresh when no proxy instance holds a
    // context.
    UtilForProxy.notifyTokenSuccess(getApplicationContext(), token, PushOsType.ANDROID);
  }
}
