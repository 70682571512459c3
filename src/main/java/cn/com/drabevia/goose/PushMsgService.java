/*
 * Receives callbacks from the mPaaS push SDK: messages on the self-built channel, taps on
 * vendor-channel notifications, and tokens from either channel. A received message is reported,
 * forwarded to the top H5 page or saved when no page is open, and shown as a local notification,
 * with an optional template image loaded through Glide on the main thread. A vendor tap opens the
 * splash screen and the message URL, then sends a click broadcast. Tokens are kept in static
 * fields that PushEventPlugin reads, and all three are also written to the "pushRelated"
 * preferences.
 */
package cn.com.drabevia.goose;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.pushsdk.content.MPPushMsgServiceAdapter;
import com.alipay.pushsdk.data.BDataBean;
import com.alipay.pushsdk.data.MPPushMsg;
import com.alipay.pushsdk.data.PushOsType;
import com.alipay.pushsdk.rpc.net.ResultBean;
import com.bumptech.glide.Glide;
import com.brarator.sme.plugins.PushPlugin;
import com.google.gson.Gson;
import com.mpaas.mps.adapter.api.MPPush;

import java.util.HashMap;
import java.util.Map;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import task.TaskRunner;

public class PushMsgService extends MPPushMsgServiceAdapter {

    /**
     * Self-built channel token, set by onTokenReceive and read by PushEventPlugin for bind, unbind
     * and getThirdToken.
     */
    public static String adToken = "";

    /**
     * Vendor channel token from onChannelTokenReceive; other code sees it only through the stored
     * preferences.
     */
    public static String thirdToken = "";

    /**
     * Written by PushEventPlugin on "pushBindUserId"; an empty value leaves it unchanged.
     */
    public static String userId = "";

    /**
     * Vendor of the last channel token; its value() is stored as platformType and stays UNKNOWN
     * until a vendor token arrives.
     */
    public static PushOsType osType = PushOsType.UNKNOWN;

    @Override
    protected boolean onMessageReceive(MPPushMsg msg) {
        logMessage("从自建通道收到消息：" + msg.toString());

        // Reporting failures are swallowed inside startPushChannel, so the steps after it always
        // run.
        startPushChannel();

        // 把消息传给 H5 页面，没有页面时缓存
        notifyWebWillReceive(msg, 0, true);

        // 加载模板大图后显示自定义通知
        handleTemplateMessage(msg);

        MPPush.reportPushOpen(msg);
        return true;
    }

    @Override
    protected boolean onChannelMessageClick(final MPPushMsg msg) {
        logMessage("从厂商通道到的消息被点击：" + msg.toString());

        // 启动欢迎页面
        startSplashActivity(null);

        // 打开推送 URL，完成后发送点击广播
        launchPushUrl(msg, new ResultCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                // Sent whether or not the URL opened, since isSuccess is ignored here.
                sendClickBroadcast(msg);
            }
        });

        startPushChannel();

        // 把点击的消息传给 H5 页面
        notifyWebWillReceive(msg, 1, false);
        MPPush.reportPushOpen(msg);
        return true;
    }

    @Override
    protected void onTokenReceive(String s) {
        logMessage("收到自建通道 token: " + s);
        adToken = s;
        // Writes all three token fields, not only the new one, so the stored copy matches memory.
        persistTokens();
    }

    @Override
    protected void onChannelTokenReceive(String token, PushOsType pushOsType) {
        logMessage("收到厂商通道 token: " + token);
        logMessage("厂商: " + pushOsType.getName());
        thirdToken = token;
        osType = pushOsType;
        persistTokens();
    }

    private void persistTokens() {
        // 存储Token
        saveTokensToPreferences();
    }

    @Override
    protected void onChannelTokenReport(ResultBean resultBean) {
        // 厂商上报结果
        logMessage("上报厂商 token " + (resultBean.success ? "成功" : ("错误：" + resultBean.code)));
    }

    public PushMsgService() {
    }

    // region Template

    /**
     * 有模板大图时先加载大图再显示通知，否则直接显示
     */
    private void handleTemplateMessage(MPPushMsg msg) {
        // 处理 templateImageUrl
        String data = msg.getParams();
        String templateImageUrl = null;
        try {
            // Any exception while parsing, for example when params is not a JSON object, leaves
            // the URL null, and the notification is shown without an image.
            templateImageUrl = JSON.parseObject(data).getString("templateImageUrl");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(templateImageUrl)) {
            showNotification(null, msg);
        } else {
            loadTemplateImage(templateImageUrl, msg);
        }
    }

    private void loadTemplateImage(String templateImageUrl, MPPushMsg msg) {
        // Glide's into() must be called on the main thread, so the load is posted to a handler on
        // the main looper rather than run on whatever thread this callback uses.
        Handler handler = new TemplateImageHandler(this, Looper.getMainLooper(), templateImageUrl, msg);
        Message targetMsg = new Message();
        // 1 is the only what value that TemplateImageHandler acts on.
        targetMsg.what = 1;
        handler.sendMessage(targetMsg);
    }

    /**
     * Carries the service and the push message to the main thread for the Glide load; inside
     * handleMessage the msg parameter is the Message, and the push message is the field.
     */
    static class TemplateImageHandler extends Handler{
        final PushMsgService service;
        final String imageUrl;
        final MPPushMsg msg;

        TemplateImageHandler(PushMsgService service, Looper looper, String url, MPPushMsg msg){
            super(looper);
            this.service = service;
            this.imageUrl = url;
            this.msg = msg;
        }

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                Glide.with(service.getApplicationContext())
                        .asBitmap()
                        .load(imageUrl)
                        .into(new TemplateImageBitmapLoadSource(this));
            }
            super.handleMessage(msg);
        }

        /**
         * Every Glide callback here shows the notification: with the bitmap once it is ready, and
         * without an image when the load fails or is cleared.
         */
        static class TemplateImageBitmapLoadSource extends CustomTarget<Bitmap>{
            final TemplateImageHandler handler;

            TemplateImageBitmapLoadSource(TemplateImageHandler handler){
                this.handler = handler;
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                this.onBitmapLoaded((Bitmap)resource, transition);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                handler.service.showNotification(null, handler.msg);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // A failed load still shows the notification, without an image.
                handler.service.showNotification(null, handler.msg);
            }

            public void onBitmapLoaded(Bitmap res, Transition transition) {
                handler.service.showNotification(res, handler.msg);
            }
        }
    }

    private void sendClickBroadcast(MPPushMsg msg) {
        try {
            Intent intent;
            try {
                Context applicationContext = getApplicationContext();
                // Uses an explicit intent to the receiver class when that class loads; otherwise
                // the broadcast is implicit and matched only by its action.
                Class<?> clazz = Class.forName("cn.com.drabevia.broadcast.PushBroadcastReceiver");
                intent = new Intent(applicationContext, clazz);
            } catch (Exception e) {
                e.printStackTrace();
                // 找不到接收器类时按 action 广播
                intent = new Intent("cn.com.drabevia.intent.ACTION_INMOTIONPUSH_CLICKED");
            }
            // Set in both branches, so a receiver can match on the action either way.
            intent.setAction("cn.com.drabevia.intent.ACTION_INMOTIONPUSH_CLICKED");
            Bundle bundle = new Bundle();
            bundle.putString("actionType", msg.getAction());
            bundle.putString("url", msg.getUrl());
            bundle.putString("params", msg.getParams());
            // "0" marks a vendor-channel tap; NotificationHelper uses "1" for notifications it
            // builds itself.
            bundle.putString("isSelfChannel", "0");
            intent.putExtras(bundle);
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

/*
     * 显示UI
     */

    final void showNotification(Bitmap bitmap, MPPushMsg msg) {
        try {
            // The push message is serialized with Gson and read back as the BDataBean that
            // NotificationHelper expects, so fields carry over by their JSON names.
            String json = new Gson().toJson(msg);
            Log.d("pushMsg", "showDiyNotifyViewWithData: " + json);
            BDataBean m = BDataBean.create(json);

            // A new helper for each notification re-registers the channel each time; ids keep
            // counting across helpers because the counter is static.
            NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
            notificationHelper.showNotification(m, bitmap);
        } catch (Exception e) {
            logMessage(e.toString());
        }
    }

     void logMessage(String message) {
        // The tag is the Class toString, e.g. "class cn.com.drabevia.goose.PushMsgService".
        Log.d(PushMsgService.class.toString(), message);
    }

    /**
     * launchPushUrl reports true only for a non-empty URL whose activity start did not throw.
     */
    interface ResultCallback {
        void onResult(boolean isSuccess);

    }

    private void startSplashActivity(BDataBean mpPushMsg) {
        try {
            Intent intent = new Intent();
            // by name, like the receiver below: SplashActivity is not in the build yet (its finishFlag read was unused)
            intent.setClassName(this, "com.brarator.sme.act.SplashActivity");
            // NEW_TASK is required to start an activity from a service context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // A failed start, such as an activity that cannot be found, is swallowed, so tap
            // handling continues.
            startActivity(intent);
        } catch (Exception e) {

        }

    }

    private void startPushChannel() {
        try {
            // Failures are only printed, so the caller's later steps still run.
            PushReporter.report(1, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyWebWillReceive(MPPushMsg msg, int isClick, boolean isTongBu2) {
        try {
            Log.d("push-service", "sendWillRecieveBroadcast1：" + msg.toString());
            // Starts from all of the message's Gson-serialized fields, then overrides or adds
            // isprintParams, isClick and params.
            JSONObject jsonObject = (JSONObject) JSON.parse(new Gson().toJson(msg));
            JSONObject params = JSON.parseObject(msg.getParams());
            Map<String, String> stringStringMap = new HashMap<>();
            // isprintParams holds the query values that PushPlugin.getQueryParams extracts from
            // the url inside params; without a params object it is an empty map.
            jsonObject.put("isprintParams", params != null ? PushPlugin.getQueryParams(params.getString("url")) : stringStringMap);
            jsonObject.put("isClick", isClick);
            jsonObject.put("params", params);
            // Each lookup may return null; with no service, page or bridge, the message does not
            // reach the web page.
            H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());
            H5Page topH5Page = null;
            if (h5Service != null) {
                topH5Page = h5Service.getTopH5Page();
            }
            H5Bridge bridge = null;
            if (topH5Page != null) bridge = topH5Page.getBridge();
            // h5 收到消息 回调
            if (bridge != null) {
                bridge.sendDataWarpToWeb("willReceiveNotification", jsonObject, null);
            } else if (isTongBu2) {
                // 没有 H5 页面时缓存消息参数
                saveClickParams(msg);
            }
            Log.d("push-service", "sendWillRecieveBroadcast2：" + jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveClickParams(MPPushMsg msg) {
        try {
            // The current time is passed in milliseconds as the click time.
            PushPlugin.saveNotificationClickParams(this, msg.getAction(), msg.getUrl(), msg.getParams(), System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveTokensToPreferences() {
        try {
            // Without an app context nothing is stored, but the static fields still hold the
            // tokens.
            if (LauncherApplicationAgent.getInstance().getApplicationContext() == null) {
                return;
            }
            SharedPreferences.Editor editor = LauncherApplicationAgent.getInstance().getApplicationContext().getSharedPreferences("pushRelated", Context.MODE_PRIVATE).edit();
            editor.putString("thirdToken", thirdToken);
            editor.putInt("platformType", osType.value());
            editor.putString("adToken", adToken);
            // apply updates the in-memory preferences at once and writes them to disk in the
            // background.
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void launchPushUrl(final MPPushMsg msg, final ResultCallback callback) {
        try {
            // The URL is opened inside a TaskRunner task, and the callback runs there after the
            // start attempt.
            TaskRunner.execute(new TaskRunner.Task() {
                @Override
                public void run() {
                    try {
                        String url = msg.getUrl();
                        boolean isEmpty = TextUtils.isEmpty(url);
                        if (!isEmpty) {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(uri);
                            // The raw params string travels with the view intent as the "data"
                            // extra.
                            intent.putExtra("data", msg.getParams());
                            startActivity(intent);
                        }
                        if (callback != null) {
                            // An empty URL starts nothing and reports false.
                            callback.onResult(!isEmpty);
                        }
                    } catch (Exception e) {
                        // Catches start failures, such as no activity handling the URI; the
                        // callback then gets false.
                        logMessage("Unable start activity due to wrong format uri:" + e.toString());
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                }
            });
        } catch (Exception e) {
            logMessage("lunchFail:" + e.toString());
            // If scheduling the task throws, the callback still gets false, so the click broadcast
            // is still sent.
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    // endregion

}
