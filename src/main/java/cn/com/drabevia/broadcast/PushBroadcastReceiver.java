/*
 * Handles a push-notification click broadcast by reporting it, bringing the app's H5 task to the
 * front or launching the app, and then sending the push extras to the top H5 page as a
 * willReceiveNotification event. When the page or its bridge cannot be reached, the extras are
 * kept in the static pushExtra and postMsg retries every second on the main looper until a bridge
 * exists. A later home-page-load-finished broadcast also delivers any kept extras through
 * sendMsg2H5, which clears pushExtra after a successful send.
 */
package cn.com.drabevia.broadcast;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Keep;

import cn.com.drabevia.goose.PushReporter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.service.H5Service;
import com.brarator.sme.plugins.PushPlugin;
import com.mpaas.mas.adapter.api.MPLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class PushBroadcastReceiver extends BroadcastReceiver {
    public static final String TAG = PushBroadcastReceiver.class.getSimpleName();

    /**
     * onReceive compares against this action case-insensitively and uses it only to deliver extras
     * that are still pending.
     */
    public static final String ACTION_HOME_PAGE_LOAD_FINISH = "com.inmotion.action.HOME_LOAD_FINISH";

    /**
     * Main-looper handler that schedules the one-second retries; onReceive creates a new one
     * before calling postMsg, and sendMsg2H5 creates one only if none exists.
     */
    private Handler handler = null;
    // static: a manifest receiver gets a new instance per broadcast, and HOME_LOAD_FINISH must see it
    private static Bundle pushExtra = null;

    /**
     * 将应用程序转到前台
     */
    private boolean letApptoFront(Context context) {
        // Returns true only when a task whose base activity is the H5 container activity is found
        // and moved to the front. Otherwise, including when the lookup throws, it launches the
        // package's launcher activity and returns false, which tells onReceive the page may not be
        // ready yet.
        try {

            ActivityManager mAm = (ActivityManager) context.getSystemService(
                    Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE asks for as many running tasks as the system will report; the
            // first matching task wins.
            List<ActivityManager.RunningTaskInfo> taskList = mAm.getRunningTasks(
                    Integer.MAX_VALUE);
            for (int i = 0; i < taskList.size(); i++) {
                if (taskList.get(i).baseActivity.toShortString()
                        .indexOf("com.alipay.mobile.nebulacore.ui.H5Activity") > -1) {
                    mAm.moveTaskToFront(taskList.get(i).id, 1);
                    return true;
                }
            }
        } catch (Exception e) {
            Log.d("TAG", "" + e.getMessage());
        }

        // Reached both when no task matched and when the lookup threw, so the app is launched in
        // either case.
        startActivityForPackage(context, context.getPackageName());

        return false;
    }

    /**
     * Sends the extras to the top H5 page and, for pushes not marked as self-channel, records the
     * click. On failure it stores the bundle in pushExtra, schedules postMsg one second later and
     * returns before pushExtra is cleared. On success, or when the bundle is null, pushExtra is
     * reset to null.
     */
    private void sendMsg2H5(Context context, Bundle bundle) {
        MPLogger.info(TAG, "sendMsg2H5");
        try {
            String url = "";
            String params = "";
            String actionType = "";
            String isSelfChannel = "";
            JSONObject jsonObject = new JSONObject();
            if (bundle != null) {
                isSelfChannel = bundle.getString("isSelfChannel", "");
                actionType = bundle.getString("actionType", "");
                url = bundle.getString("url", "");
                params = bundle.getString("params", "");
                // params is expected to hold a JSON object string; a null result skips the nested
                // URL query extraction below.
                JSONObject o = JSON.parseObject(params);
                jsonObject.put("actionType", actionType);
                jsonObject.put("pushUrl", url);
                jsonObject.put("params", o);

                // A missing isSelfChannel defaults to "", so the click is saved unless the value
                // is exactly "1".
                if(!"1".equals(isSelfChannel)) {
                    PushPlugin.saveNotificationClickParams(context, actionType, url, params,
                            System.currentTimeMillis());
                }

                try {
                    JSONObject paramData = new JSONObject();
                    Map<String, String> urlParams = new HashMap<>();
                    if (o != null) {
                        // url is replaced by the url field inside params, so the query map sent to
                        // the page comes from that nested URL and not from the top-level extra.
                        url = o.getString("url");
                        urlParams = PushPlugin.getQueryParams(url);
                    }

                    paramData.put("isprintParams", urlParams);
                    paramData.put("isClick", 1);
                    paramData.put("params", o);

                    H5Service h5Service = (H5Service)
                            LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                                    .findServiceByInterface(H5Service.class.getName());
                    // Throws when the H5 service, the top page or its bridge is unavailable, which
                    // sends control to the retry path below.
                    h5Service.getTopH5Page().getBridge()
                            .sendDataWarpToWeb("willReceiveNotification",
                                    paramData, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    // 页面或bridge未就绪，保留推送数据，1秒后重试
                    pushExtra = bundle;
                    if (handler == null) {
                        handler = new Handler(Looper.getMainLooper());
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            postMsg(context);
                        }
                    }, 1000);
                    return;
                }
            }
            // Clearing the pending extras stops postMsg and the home-load broadcast from
            // delivering the same push again.
            this.pushExtra = null;
            // jsonObject is only logged; the page receives paramData.
            MPLogger.info(TAG, "sendMsg2H5, param=" + jsonObject.toJSONString());
        } catch (Exception e) {
            MPLogger.info(TAG, "sendMsg2H5, error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The launch intent is passed to startActivity exactly as the package manager returns it, with
     * no flags added.
     */
    public static void startActivityForPackage(Context context, String packageName) {
        Intent intent = context.getPackageManager()
                .getLaunchIntentForPackage(packageName);
        context.startActivity(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MPLogger.info(TAG, "action:" + intent.getAction());

        if ("cn.com.drabevia.intent.ACTION_INMOTIONPUSH_CLICKED".equals(intent.getAction())) {

            try {
                // Report failures are swallowed so that they never block bringing the app forward.
                PushReporter.report(1, context);
            } catch (Exception e) {
            }

            Bundle extras = intent.getExtras();
            // If no H5 task was running, the page may still be loading, so the extras are kept and
            // postMsg polls for a bridge; otherwise they are sent at once.
            if (!letApptoFront(context)) {
                this.pushExtra = extras;

                this.handler = new Handler(Looper.getMainLooper());
                postMsg(context);

            } else {
                sendMsg2H5(context, extras);
            }
        }

        // Checked separately from the click branch, so it acts only on extras left over from an
        // earlier click that has not yet been delivered.
        if (PushBroadcastReceiver.ACTION_HOME_PAGE_LOAD_FINISH.equalsIgnoreCase(intent.getAction())) {
            if (this.pushExtra != null) {
                Log.d(PushBroadcastReceiver.TAG, "onReceive: " + ACTION_HOME_PAGE_LOAD_FINISH);
                sendMsg2H5(context, this.pushExtra);
            }
        }
    }

    /**
     * Polls once per second until the top page's bridge can be obtained, then sends any pending
     * extras. Polling stops as soon as a bridge exists, even if pushExtra is null by then,
     * although sendMsg2H5 may schedule a new retry if its own send fails.
     */
    public void postMsg(Context context) {
        // 获取bridge容器对象，Bridge通讯桥梁对象，用于发送JsApi或具备常用功能的JsApi。
        H5Bridge bridge = null;
        try {
            H5Service h5Service = (H5Service)
                    LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                            .findServiceByInterface(H5Service.class.getName());
            bridge = h5Service.getTopH5Page().getBridge();
        } catch (Exception e) {
            Log.d(PushBroadcastReceiver.TAG, "postMsg: " + e.getMessage());
        }

        if (bridge != null) {
            if (pushExtra != null) {
                sendMsg2H5(context, pushExtra);
            }
        } else {
            // 页面未就绪，1秒后重试
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    postMsg(context);
                }
            }, 1000);
        }
    }

}
