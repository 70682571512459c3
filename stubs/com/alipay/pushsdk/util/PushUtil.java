// Stand-in for the mPaaS push SDK (not served here); see README "Stand-ins".
package com.alipay.pushsdk.util;

import android.content.Context;
import android.content.Intent;

import com.alipay.pushsdk.content.MPPushMsgServiceAdapter;
import com.alipay.pushsdk.data.NotifierInfo;

/** Hands a channel's message to the app's push service. */
public final class PushUtil {
    private PushUtil() {
    }

    /**
     * clicked: the user opened the message (onChannelMessageClick), else it has arrived (onMessageReceive).
     * The last flag is taken for the callers' sake; the stand-in delivers every message at once.
     */
    public static void startPushMsgService(Context context, NotifierInfo info, boolean clicked, boolean delayed) {
        Intent intent = MPPushMsgServiceAdapter.eventIntent(context,
                clicked ? MPPushMsgServiceAdapter.EVENT_CLICK : MPPushMsgServiceAdapter.EVENT_MESSAGE);
        intent.putExtra(MPPushMsgServiceAdapter.EXTRA_KEY, info.getMsgKey());
        intent.putExtra(MPPushMsgServiceAdapter.EXTRA_DATA, info.getMsgData());
        MPPushMsgServiceAdapter.deliver(context, intent);
    }
}
