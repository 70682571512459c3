// Stand-in for the mPaaS push SDK (not served here); see README "Stand-ins".
package com.mpaas.mps.adapter.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.rpc.Gateway;
import com.alipay.pushsdk.RegisterInfo;
import com.alipay.pushsdk.content.MPPushMsgServiceAdapter;
import com.alipay.pushsdk.data.MPPushMsg;
import com.alipay.pushsdk.data.PushOsType;
import com.alipay.pushsdk.rpc.net.ResultBean;
import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.v2.IExternalPushProxy;
import com.google.android.gms.common.GoogleApiAvailability;

import alipay.yunpushcore.rpc.ResultPbPB;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.UUID;

/**
 * The push SDK's entry points. init gives the device its own-channel token and starts the vendor channel proxies (FCM,
 * and HMS on Huawei devices); bind, unbind, the channel-token report and the open report go to the gateway (operation
 * types below, JSON bodies).
 */
public class MPPush {
    private static final String TAG = "mPush";
    public static final String OP_BIND = "mpaas.push.bind";
    public static final String OP_UNBIND = "mpaas.push.unbind";
    public static final String OP_CHANNEL_TOKEN = "mpaas.push.channelToken";
    public static final String OP_OPEN = "mpaas.push.open";
    /** Broadcast (to this package) when the FCM channel fails to start; extra "error" is the Play services code. */
    public static final String ACTION_FCM_INIT_ERROR = "action.mpaas.push.error.fcm.init";
    private static final String FCM_PROXY = "com.mpaas.push.external.fcm.FcmPushProxy";
    private static final String HMS_PROXY = "com.mpaas.push.external.hms5.HmsPushProxy";
    private static final String PREFS = "mpaas_push";

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        Intent token = MPPushMsgServiceAdapter.eventIntent(appContext, MPPushMsgServiceAdapter.EVENT_TOKEN);
        token.putExtra(MPPushMsgServiceAdapter.EXTRA_TOKEN, deviceToken(appContext));
        MPPushMsgServiceAdapter.deliver(appContext, token);
        try {
            IExternalPushProxy proxy = (IExternalPushProxy) Class.forName(FCM_PROXY)
                    .getConstructor(Context.class).newInstance(appContext);
            proxy.init(new RegisterInfo());
        } catch (ClassNotFoundException e) {
            LogUtil.d(TAG, "no FCM channel in this build");
        } catch (Throwable e) {
            LogUtil.d(TAG, "FCM channel failed to start: " + e);
            Intent error = new Intent(ACTION_FCM_INIT_ERROR).setPackage(appContext.getPackageName());
            error.putExtra("error", playServicesCode(appContext));
            appContext.sendBroadcast(error);
        }
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            try {
                Method getInstance = Class.forName(HMS_PROXY).getMethod("getInstance", Context.class);
                getInstance.setAccessible(true);
                ((IExternalPushProxy) getInstance.invoke(null, appContext)).init(new RegisterInfo());
            } catch (Throwable e) {
                LogUtil.d(TAG, "HMS channel failed to start: " + e);
            }
        }
    }

    private static int playServicesCode(Context context) {
        try {
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** The own channel's token: made once per installation and kept. */
    private static String deviceToken(Context context) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString("deviceToken", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("deviceToken", token).apply();
        }
        return token;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveChannelToken(Context context, String token, PushOsType type) {
        prefs(context).edit().putString("channelToken", token).putString("channelType", type.getName()).apply();
    }

    public static ResultPbPB bind(Context context, String userId, String token) {
        JSONObject body = device(context, token);
        body.put("userId", userId);
        return post(OP_BIND, body, ResultPbPB.class);
    }

    public static ResultPbPB unbind(Context context, String userId, String token) {
        JSONObject body = device(context, token);
        body.put("userId", userId);
        return post(OP_UNBIND, body, ResultPbPB.class);
    }

    public static ResultBean reportChannelToken(Context context, String channelToken, PushOsType type) {
        JSONObject body = device(context, deviceToken(context));
        body.put("channelToken", channelToken);
        body.put("channelType", type.getName());
        return post(OP_CHANNEL_TOKEN, body, ResultBean.class);
    }

    /** Sent off the calling thread (the push service calls it on the main thread); a failure is only logged. */
    public static void reportPushOpen(MPPushMsg msg) {
        final Context context = appContext;
        final JSONObject body = context != null ? device(context, deviceToken(context)) : new JSONObject();
        body.put("msgId", msg.getId());
        body.put("action", msg.getAction());
        body.put("url", msg.getUrl());
        new Thread(() -> {
            try {
                post(OP_OPEN, body, ResultBean.class);
            } catch (RuntimeException e) {
                LogUtil.d(TAG, "open report failed: " + e);
            }
        }, "mpush-open").start();
    }

    private static JSONObject device(Context context, String token) {
        SharedPreferences prefs = prefs(context);
        JSONObject body = new JSONObject();
        body.put("token", token);
        body.put("channelToken", prefs.getString("channelToken", ""));
        body.put("channelType", prefs.getString("channelType", PushOsType.UNKNOWN.getName()));
        return body;
    }

    private static <T> T post(String operationType, JSONObject body, Class<T> type) {
        String reply = Gateway.post(operationType, body.toJSONString().getBytes(StandardCharsets.UTF_8),
                new HashMap<>(), new HashMap<>());
        return JSON.parseObject(reply, type);
    }
}
