// Stand-in for the mPaaS push SDK (not served here); see README "Stand-ins".
package com.alipay.pushsdk.content;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.util.Log;

import com.alipay.pushsdk.data.MPPushMsg;
import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.data.PushOsType;
import com.alipay.pushsdk.rpc.net.ResultBean;

/**
 * The app's push service (a manifest service that extends this class). The SDK starts it with one event per
 * intent (a message, a click, a token, a channel token or the channel token's report) and calls the matching method
 * on the main thread.
 */
public abstract class MPPushMsgServiceAdapter extends Service {
    public static final String EXTRA_EVENT = "mpaas.push.event";
    public static final String EVENT_MESSAGE = "message";
    public static final String EVENT_CLICK = "click";
    public static final String EVENT_TOKEN = "token";
    public static final String EVENT_CHANNEL_TOKEN = "channelToken";
    public static final String EVENT_CHANNEL_REPORT = "channelReport";
    public static final String EXTRA_KEY = "k";
    public static final String EXTRA_DATA = "bData";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_OS_TYPE = "osType";
    public static final String EXTRA_SUCCESS = "success";
    public static final String EXTRA_CODE = "code";

    private static ComponentName appService;

    /** An intent for the app's push service: the first manifest service of the package that extends this class. */
    public static Intent eventIntent(Context context, String event) {
        if (appService == null) {
            appService = findAppService(context);
        }
        Intent intent = new Intent().putExtra(EXTRA_EVENT, event);
        if (appService != null) {
            intent.setComponent(appService);
        } else {
            intent.setPackage(context.getPackageName());
        }
        return intent;
    }

    /** Starts the app's push service with the event; a start the system refuses (no such service, app in the
     * background) is logged and dropped. */
    public static void deliver(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            Log.w("mPush", "push service not started: " + e);
        }
    }

    private static ComponentName findAppService(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SERVICES);
            if (info.services != null) {
                for (ServiceInfo service : info.services) {
                    try {
                        if (MPPushMsgServiceAdapter.class.isAssignableFrom(Class.forName(service.name))) {
                            return new ComponentName(service.packageName, service.name);
                        }
                    } catch (ClassNotFoundException ignored) {
                        // a service this process cannot load is not the push service
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // no package info: nothing to find
        }
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            dispatch(intent);
        }
        return START_NOT_STICKY;
    }

    private void dispatch(Intent intent) {
        String event = intent.getStringExtra(EXTRA_EVENT);
        if (EVENT_MESSAGE.equals(event) || EVENT_CLICK.equals(event)) {
            NotifierInfo info = new NotifierInfo();
            info.setMsgKey(intent.getStringExtra(EXTRA_KEY));
            info.setMsgData(intent.getStringExtra(EXTRA_DATA));
            MPPushMsg msg = MPPushMsg.from(info);
            if (EVENT_CLICK.equals(event)) {
                onChannelMessageClick(msg);
            } else {
                onMessageReceive(msg);
            }
        } else if (EVENT_TOKEN.equals(event)) {
            onTokenReceive(intent.getStringExtra(EXTRA_TOKEN));
        } else if (EVENT_CHANNEL_TOKEN.equals(event)) {
            onChannelTokenReceive(intent.getStringExtra(EXTRA_TOKEN), osType(intent));
        } else if (EVENT_CHANNEL_REPORT.equals(event)) {
            ResultBean result = new ResultBean();
            result.success = intent.getBooleanExtra(EXTRA_SUCCESS, false);
            result.code = intent.getStringExtra(EXTRA_CODE);
            onChannelTokenReport(result);
        }
    }

    private static PushOsType osType(Intent intent) {
        String name = intent.getStringExtra(EXTRA_OS_TYPE);
        for (PushOsType type : PushOsType.values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return PushOsType.UNKNOWN;
    }

    protected boolean onMessageReceive(MPPushMsg msg) {
        return false;
    }

    protected boolean onChannelMessageClick(MPPushMsg msg) {
        return false;
    }

    protected void onTokenReceive(String token) {
    }

    protected void onChannelTokenReceive(String token, PushOsType type) {
    }

    protected void onChannelTokenReport(ResultBean result) {
    }
}
