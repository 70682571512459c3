// Stand-in for the mPaaS push SDK (not served here); see README "Stand-ins".
package com.alipay.pushsdk.v2;

import android.content.Context;
import android.content.Intent;

import com.alipay.pushsdk.content.MPPushMsgServiceAdapter;
import com.alipay.pushsdk.data.PushOsType;
import com.alipay.pushsdk.rpc.net.ResultBean;
import com.alipay.pushsdk.util.log.LogUtil;
import com.mpaas.mps.adapter.api.MPPush;

/** What a channel proxy calls back: its token goes to the app's push service, then is reported to the gateway. */
public final class UtilForProxy {
    private UtilForProxy() {
    }

    public static void notifyTokenSuccess(Context context, String token, PushOsType type) {
        final Context app = context.getApplicationContext();
        MPPush.saveChannelToken(app, token, type);
        Intent intent = MPPushMsgServiceAdapter.eventIntent(app, MPPushMsgServiceAdapter.EVENT_CHANNEL_TOKEN);
        intent.putExtra(MPPushMsgServiceAdapter.EXTRA_TOKEN, token);
        intent.putExtra(MPPushMsgServiceAdapter.EXTRA_OS_TYPE, type.name());
        MPPushMsgServiceAdapter.deliver(app, intent);
        new Thread(() -> {
            ResultBean result;
            try {
                result = MPPush.reportChannelToken(app, token, type);
            } catch (RuntimeException e) {
                LogUtil.d("mPush", "channel token report failed: " + e);
                result = new ResultBean();
                result.code = e.getMessage();
            }
            Intent report = MPPushMsgServiceAdapter.eventIntent(app, MPPushMsgServiceAdapter.EVENT_CHANNEL_REPORT);
            report.putExtra(MPPushMsgServiceAdapter.EXTRA_SUCCESS, result != null && result.success);
            report.putExtra(MPPushMsgServiceAdapter.EXTRA_CODE, result != null ? result.code : null);
            MPPushMsgServiceAdapter.deliver(app, report);
        }, "mpush-report").start();
    }
}
