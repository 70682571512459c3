/*
 * Answers push-related calls from H5 pages, choosing a handler by the event's action name, matched
 * case-insensitively. Binding and unbinding run the MPPush RPC in an AsyncTask and reply from
 * onPostExecute, while the token, pending-notification and permission actions reply directly. The
 * handlers share state with PushMsgService through its static userId and adToken fields and the
 * "pushRelated" preferences it writes, and with PushPlugin through its static pushSaveBean.
 * handleEvent returns true for every action it handles and false otherwise.
 */
package cn.com.drabevia.goose;

import alipay.yunpushcore.rpc.ResultPbPB;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.app.ActivityApplication;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.brarator.sme.plugins.PushPlugin;
import com.mpaas.mps.adapter.api.MPPush;

import java.util.HashMap;
import java.util.Map;

import app.bridge.BridgeResultBuilder;
import app.bridge.H5BridgeContextKt;
import app.bridge.H5EventFilterKt;
import logging.AppLogger;

public class PushEventPlugin extends H5SimplePlugin {

    final String logTag = "GooosePushEventHanlder";

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        String action = event.getAction();
        event.getActivity();

        if ("pushBindUserId".equalsIgnoreCase(action)) {
            JSONObject data = event.getParam();
            String userId = data.getString("userId");
            // An empty userId answers result 0 without data and skips the bind.
            if (TextUtils.isEmpty(userId)) {
                H5BridgeContextKt.sendFailResult(context, event, null);
                return true;
            }
            // Stored before the token check, so a later unbind uses this id even when the bind
            // below is refused.
            PushMsgService.userId = userId;
            // 内存中没有 adToken 时从本地读取
            if (TextUtils.isEmpty(PushMsgService.adToken)) {
                // Falls back to the copy that PushMsgService.saveTokensToPreferences wrote, for
                // example after a restart when the static field is back to "". The "" default
                // makes the next check fail when no token was ever stored.
                PushMsgService.adToken = LauncherApplicationAgent.getInstance().getApplicationContext().getSharedPreferences("pushRelated", Context.MODE_PRIVATE).getString("adToken", "");
            }
            if (TextUtils.isEmpty(PushMsgService.adToken)) {
                H5BridgeContextKt.sendFailResult(context, event, null);
                return true;
            }
            AsyncTask<Void, Void, ResultPbPB> bindAsyncTask = new AsyncTask<Void, Void, ResultPbPB>() {

                @Override
                protected ResultPbPB doInBackground(Void... params) {
                    ResultPbPB bindResultBean = null;
                    try {
                        bindResultBean = MPPush.bind(LauncherApplicationAgent.getInstance().getBaseContext(), PushMsgService.userId,
                                PushMsgService.adToken);
                        AppLogger.log(logTag, String.format("bind result --> code : %s, message : %s, success : %s", bindResultBean.code,
                                bindResultBean.message, bindResultBean.success + ""));
                    } catch (RpcException e) {
                        Log.i(logTag, "goosepush: RPC_" + e.getMsg());
                    }
                    return bindResultBean;
                }

                @Override
                protected void onPostExecute(ResultPbPB bindResultBean) {
                    JSONObject ret = new JSONObject();

                    if (bindResultBean != null && bindResultBean.success) {
                        H5BridgeContextKt.sendBuilderResult(context, new BridgeResultBuilder(event)
                                .withSuccess()
                                .withField("token", PushMsgService.adToken));
                    } else {
                        H5BridgeContextKt.sendFailResult(context, event,  null);
                    }
                }
            };
            bindAsyncTask.execute();
            return true;
        }

        if ("pushUnBindUserId".equalsIgnoreCase(action)) {
            // Unbinds whatever userId and adToken are in memory at this moment, which are empty
            // strings if nothing was bound and no token arrived in this process.
            AsyncTask<Void, Void, ResultPbPB> unbindAsyncTask = new AsyncTask<Void, Void, ResultPbPB>() {

                @Override
                protected ResultPbPB doInBackground(Void... params) {
                    ResultPbPB unbindResultBean = null;
                    try {
                        unbindResultBean = MPPush.unbind(LauncherApplicationAgent.getInstance().getBaseContext(),
                                PushMsgService.userId, PushMsgService.adToken);
                        AppLogger.log(logTag, String.format("unbind result --> code : %s, message : %s, success : %s", unbindResultBean.code,
                                unbindResultBean.message, unbindResultBean.success + ""));
                    } catch (RpcException e) {
                        Log.i(logTag, "goosepush: RPC_" + e.getMsg());
                    }
                    return unbindResultBean;
                }

                @Override
                protected void onPostExecute(ResultPbPB unbindResultBean) {

                    // A null result from an RPC exception and a result with success false both
                    // answer with a failure.
                    if (unbindResultBean != null && unbindResultBean.success) {
                        H5BridgeContextKt.sendSuccessMessage(context, event,  null);
                    } else {
                        H5BridgeContextKt.sendFailResult(context, event,  null);
                    }
                }
            };
            unbindAsyncTask.execute();

            return true;
        }
        if ("getThirdToken".equalsIgnoreCase(action)) {
            // The check uses the in-memory token, but the reply carries the stored copies of both
            // tokens. onTokenReceive sets the field and persists it together, and apply updates
            // stored values in memory at once, so both normally agree. thirdToken is "" until a
            // vendor token has been stored.
            if (!TextUtils.isEmpty(PushMsgService.adToken)) {
                SharedPreferences sharedPreferences = LauncherApplicationAgent.getInstance().getApplicationContext().getSharedPreferences("pushRelated", Context.MODE_PRIVATE);
                String adToken = sharedPreferences.getString("adToken", "");
                String thirdToken = sharedPreferences.getString("thirdToken", "");
                JSONObject data = new JSONObject();
                data.put("adToken", adToken);
                data.put("thirdToken", thirdToken);
                H5BridgeContextKt.sendSuccessMessageWithData(context, event, "success", data);
            } else {
                H5BridgeContextKt.sendBuilderResultForEvent(context, event, "failed", new BridgeResultBuilder(event).withFailure().withMessage("failed"));

            }
            return true;
        }
        if ("getPushNotificationParams".equalsIgnoreCase(action)) {
            // Reads and clears the pending-tap record kept in the "SplashActivity" preferences;
            // the editor and every read below use that same file.
            SharedPreferences.Editor sharedPreferences = event.getActivity().getSharedPreferences("SplashActivity", Context.MODE_PRIVATE).edit();
            try {
                String pushUrl = event.getActivity().getSharedPreferences("SplashActivity", Context.MODE_PRIVATE).getString("pushUrl", "");
                // Stored in milliseconds and turned into whole seconds as a string, e.g. 12345
                // becomes "12"; a missing value gives "0".
                String pushurlClickAt = event.getActivity().getSharedPreferences("SplashActivity", Context.MODE_PRIVATE).getLong("pushUrl_click_at", 0) / 1000 + "";
                String pushNotificationParams = event.getActivity().getSharedPreferences("SplashActivity", Context.MODE_PRIVATE).getString("pushNotificationParams", "");
                int isClick = event.getActivity().getSharedPreferences("SplashActivity", Context.MODE_PRIVATE).getInt("isClick", 0);
                String isprintParams = event.getActivity().getSharedPreferences("SplashActivity", Context.MODE_PRIVATE).getString("isprintParams", "");
                JSONObject isprintParamsjson = JSON.parseObject(isprintParams);
                JSONObject pushNotificationParamsjson = JSON.parseObject(pushNotificationParams);
                long nowTime = System.currentTimeMillis() / 1000;

                // The four keys are removed right after reading, so one tap is reported at most
                // once; pushNotificationParams is read but not removed here.
                sharedPreferences.remove("pushUrl").commit();
                sharedPreferences.remove("pushUrl_click_at").commit();
                sharedPreferences.remove("isprintParams").commit();
                sharedPreferences.remove("isClick").commit();

                Log.d("sq2 push", "nowTime " + nowTime);
                Log.d("sq2 push", "isprintParams " + isprintParams);
                Log.d("sq2 push", "pushurlClickAt " + pushurlClickAt);
                Log.d("sq2 push", "pushUrl_click_at " + (nowTime - Long.valueOf(pushurlClickAt)));
                Log.d("sq2 push", "pushNotificationParamsjson " + pushNotificationParamsjson);

                try {
                    // 本地没有记录时使用内存中保存的推送参数
                    if (PushPlugin.pushSaveBean != null) {
                        if (TextUtils.isEmpty(pushNotificationParams) && !TextUtils.isEmpty(PushPlugin.pushSaveBean.pushNotificationParams)) {
                            pushNotificationParamsjson = JSON.parseObject(PushPlugin.pushSaveBean.pushNotificationParams);
                        }
                        if (TextUtils.isEmpty(isprintParams) && !TextUtils.isEmpty(PushPlugin.pushSaveBean.isprintParams)) {
                            isprintParamsjson = JSON.parseObject(PushPlugin.pushSaveBean.isprintParams);
                            // isClick comes from the bean only together with isprintParams, so a
                            // stored isClick stays when isprintParams was found on disk.
                            isClick = PushPlugin.pushSaveBean.isClick;
                        }
                        if (TextUtils.isEmpty(pushUrl) && !TextUtils.isEmpty(PushPlugin.pushSaveBean.pushUrl)) {
                            pushUrl = PushPlugin.pushSaveBean.pushUrl;
                        }
                        // A stored time of 0 or less, as when nothing was recorded, takes the
                        // bean's click time, converted from milliseconds to seconds the same way.
                        if (Long.valueOf(pushurlClickAt) <= 0) {
                            pushurlClickAt = PushPlugin.pushSaveBean.pushUrl_click_at / 1000 + "";
                        }
                    }
                    // Cleared whether or not it was used, so the in-memory record is also handed
                    // out at most once.
                    PushPlugin.pushSaveBean = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 只返回 30 秒内点击的推送
                if (nowTime - Long.valueOf(pushurlClickAt) < 30) {
                    // With nowTime 1000, a tap at 975 is 25 seconds old and is returned. A tap at
                    // 960 is 40 seconds old and answered as a failure, as is a missing record,
                    // whose time of 0 makes the age equal to nowTime.
                    Map<Object, Object> objectMap = new HashMap<>();
                    objectMap.put("pushNotificationParams", pushNotificationParamsjson);
                    objectMap.put("isprintParams", isprintParamsjson);
                    objectMap.put("isClick", isClick);

                    H5BridgeContextKt.sendBuilderResult(context, new BridgeResultBuilder(event)
                            .withField("pushUrl", pushUrl)
                            .withField("data", objectMap)
                            .withSuccess()
                    );

                } else {
                    H5BridgeContextKt.sendFailResult(context, event,  null);
                }
            } catch (Exception e) {
                // Any exception during the reads or parsing only removes pushUrl; no bridge result
                // is sent on this path.
                sharedPreferences.remove("pushUrl").commit();
            }
            return true;
        }

        if ("requestNotificationPermission".equalsIgnoreCase(action)) {
            try {
                // The permission dialog needs an Activity, taken from the top micro application's
                // top activity; either may be absent.
                ActivityApplication topActivityApplication = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopApplication();
                Activity topActivity = null;
                if (topActivityApplication != null) {
                    topActivity = topActivityApplication.getTopActivity();
                }

                // POST_NOTIFICATIONS is a runtime permission only from Android 13 (API 33); below
                // that nothing is requested.
                if (topActivity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

                    // 6000 is the request code the activity's onRequestPermissionsResult receives.
                    topActivity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 6000);
                }
            } catch (Exception e) {
            }
            // Replies success at once, before the user chooses and whatever they choose, and also
            // when no activity was found or the request threw.
            H5BridgeContextKt.sendSuccessMessage(context, event, "success");
            return true;
        }

        // Unhandled actions return false so the container can offer them to other handlers.
        return false;
    }


    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        H5EventFilterKt.registerEventFilter(filter, new PushPlugin());
    }
}
