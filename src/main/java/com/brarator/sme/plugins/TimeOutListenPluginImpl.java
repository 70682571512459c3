/*
 * Runs two separate features for the H5 bridge. The first watches for user inactivity. The
 * constructor wraps each new activity's window callback so that touches and the back key push
 * noActionStartTime forward. timeOutListenStart starts a Timer that checks the idle time every 3
 * seconds. After 10 idle minutes a dismissable warning popup appears on H5 pages; after 15 minutes
 * isTimeOut is set, live chat is left, app data is cleared and a final popup appears whose buttons
 * clear web sessions and log out. The second feature is a countdown: startTimer, isTimeOut and
 * stopTimer store a start time and a length and report the remaining seconds.
 */
package com.brarator.sme.plugins;

import logging.ErrorLogger;
import logging.LogoutResultStore;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bridge.BridgeResultBuilder;
import app.bridge.H5BridgeContextKt;
import util.ActivityLifecycleCallbacksAdapter;
import app.util.H5SessionStack;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.antui.utils.DensityUtil;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.brarator.sme.biz.LiveChatBiz;
import com.brarator.sme.core.cache.AppDataOptionModel;
import com.brarator.sme.core.plugin.H5PluginRegistrar;
import com.brarator.sme.mobile.ibase.R;
import com.brarator.sme.rpc.IAppRpcApi;
import com.brarator.sme.rpc.model.Logout;
import com.brarator.sme.rpc.model.LogoutReq;

import app.service.ServiceLocator;

import java.lang.reflect.Proxy;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 超时检测
 */
public class TimeOutListenPluginImpl extends H5SimplePlugin {
    /**
     * 600,000 ms idle before the first warning.
     */
    private final static int TEN_MINUTES = 10 * 60 * 1000;
    /**
     * 900,000 ms idle before the forced timeout.
     */
    private final static int FIFTEEN_MINUTES = 15 * 60 * 1000;
    /**
     * At most one timer is kept; startCount cancels the old one before creating a new one.
     */
    private Timer timer;
    /**
     * Gates resetStartTime, so touches only count while monitoring is on.
     */
    private boolean needCount = false;
    /**
     * Time of the last counted user action; the timer task measures idle time from here.
     */
    private long noActionStartTime = 0;
    /**
     * Countdown start and length in ms. Zero for both means no countdown, and isTimeOut then
     * reports 1 because the remaining time is negative.
     */
    private long timerStartTime, timerMaxTime;
    /**
     * Set only by the 15-minute branch and cleared by timeOutListenStart and timeOutListenClose.
     */
    private boolean isTimeOut = false;
    /**
     * The popup most recently built by showDialog. The touch proxy and the button handlers read
     * it.
     */
    private PopupWindow warnPopWin;
    /**
     * Each instance registers its own callbacks on the application. Only activities created after
     * this point get wrapped.
     */
    public TimeOutListenPluginImpl() {
        LauncherApplicationAgent.getInstance().getApplicationContext()
                .registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter() {
                    @Override
                    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                        if (activity.getClass().getName().contains("SplashActivity")) return;
                        // wrap the window callback so that touches reset the inactivity timer
                        final Window.Callback callback = activity.getWindow().getCallback();
                        // Replaces the window callback with a dynamic proxy that implements only
                        // Window.Callback and forwards to the captured original.
                        activity.getWindow().setCallback((Window.Callback)
                                Proxy.newProxyInstance(activity.getWindow().getClass().getClassLoader(),
                                        new Class[]{Window.Callback.class},
                                        (proxy, method, args) -> {
                                            if ("dispatchTouchEvent".equals(method.getName())) {
                                                // A touch counts as activity only while no popup is
                                                // showing, and only if needCount is set.
                                                resetStartTime((warnPopWin == null || !warnPopWin.isShowing()));
                                                // swallow touches while the warning popup is showing
                                                if (warnPopWin != null && warnPopWin.isShowing()) {
                                                    return false;
                                                }
                                            }
                                            // forward every other call to the original callback
                                            return method.invoke(callback, args);
                                        }));
                        // Only the back key restarts the idle period, and it is still passed on
                        // for normal handling.
                        activity.getWindow().getDecorView().setOnKeyListener((v, keyCode, event) -> {
                            resetStartTime(keyCode == KeyEvent.KEYCODE_BACK);
                            return false;
                        });
                    }
                });
    }

    /**
     * Handles the inactivity and timer bridge actions.
     */
    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        // Restarts monitoring from now and clears any earlier timeout.
        if ("timeOutListenStart".equals(event.getAction())) {
            isTimeOut = false;
            needCount = true;
            noActionStartTime = System.currentTimeMillis();
            // startCount cancels any existing timer, so repeated starts do not stack tasks.
            startCount();
            H5BridgeContextKt.sendSuccessMessage(context, event, "success");
            return true;
        } else if ("timeOutListenClose".equals(event.getAction())) {
            isTimeOut = false;
            needCount = false;
            stopCount();
            noActionStartTime = 0;
            H5BridgeContextKt.sendSuccessMessage(context, event, "success");
            return true;
        } else if ("getIsTimeOut".equals(event.getAction())) {
            JSONObject data = new JSONObject();
            // Sent as the string "true" or "false", not as a JSON boolean.
            data.put("isTimeOut", "" + isTimeOut);
            H5BridgeContextKt.sendBuilderResult(context,
                    new BridgeResultBuilder(event).withSuccess().withData(data)
            );
            return true;
        } else if ("startTimer".equals(event.getAction())) {
            try {
                timerStartTime = System.currentTimeMillis();
                // "time" is in seconds. A missing value fails on unboxing and goes to the catch
                // block. The product is an int, so only values up to 2,147,483 seconds fit.
                timerMaxTime = event.getParam().getInteger("time") * 1000;
                H5BridgeContextKt.sendBuilderResult(context,
                        new BridgeResultBuilder(event).withSuccess()
                );
            } catch (Exception ignored) {
                H5BridgeContextKt.sendBuilderResult(context,
                        new BridgeResultBuilder(event).withFailure().withMessage("time参数错误")
                );
                // timerStartTime was already set before the failure, so both values are reset to
                // mean no countdown.
                timerStartTime = 0;
                timerMaxTime = 0;
            }
            return true;
        } else if ("isTimeOut".equals(event.getAction())) {
            long now = System.currentTimeMillis();
            long diff = now - timerStartTime;
            // Example: with a 60,000 ms length checked 20,400 ms later, remainTime is 39,600, so
            // isTimeOut is 0 and remainTime rounds to 40 seconds.
            long remainTime = timerMaxTime - diff;
            BridgeResultBuilder builder = new BridgeResultBuilder(event).withSuccess();
            builder.withField("isTimeOut", remainTime <= 0 ? 1 : 0);
            // Once time has run out, only isTimeOut=1 is sent and no remainTime field is added.
            if(remainTime > 0){
                builder.withField("remainTime", Math.round((remainTime/1000.0)));
            }
            H5BridgeContextKt.sendBuilderResult(context, builder );
            return true;
        }else if ("stopTimer".equals(event.getAction())) {
            // After this, isTimeOut reports 1, because the remaining time becomes 0 minus the
            // current time.
            timerStartTime = 0;
            timerMaxTime = 0;
            H5BridgeContextKt.sendBuilderResult(context,
                    new BridgeResultBuilder(event).withSuccess()
            );
            return true;
        }
        return super.handleEvent(event, context);
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        H5PluginRegistrar.INSTANCE.addActionsFromConfig(filter, new TimeOutListenPlugin());
    }

    private void startCount() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        timer = new Timer();
        // The first check runs at once, then every 3,000 ms on the Timer's own background thread,
        // not the main thread.
        timer.schedule(new NoActionTimerCountTask(), 0, 3000);
    }

    private void stopCount() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
            // needCount is cleared only when a timer existed.
            needCount = false;
        }
    }

    /**
     * Example: after 11 idle minutes every tick asks for the "ten" popup until activity resets the
     * clock. At 15 minutes the task sets isTimeOut and takes the "fifteen" path, which stops the
     * timer.
     */
    public class NoActionTimerCountTask extends TimerTask {
        @Override
        public void run() {
            long durationms = System.currentTimeMillis() - noActionStartTime;
            if (durationms >= FIFTEEN_MINUTES) {
                isTimeOut = true;
                showWarnDialog("fifteen");
            } else if (durationms >= TEN_MINUTES) {
                showWarnDialog("ten");
            }
        }
    }

    /**
     * Called from the timer thread. For "fifteen", stopCount runs right away on that thread,
     * before the posted main-thread work. The final popup is posted 200 ms after the cleanup.
     * "ten" goes straight to showDialog, which moves to the UI thread itself.
     */
    private void showWarnDialog(String type) {
        if ("fifteen".equalsIgnoreCase(type)) {
            // on the main thread: close the popup, leave the live chat, clear data, then show the final warning
            new Handler(Looper.getMainLooper())
                    .post(() -> {
                        if (warnPopWin != null && warnPopWin.isShowing()) {
                            warnPopWin.dismiss();
                        }
                        LiveChatBiz liveChatBiz = (LiveChatBiz) ServiceLocator.getService(LiveChatBiz.class);
                        // The chat is left only when its state is non-zero.
                        if (liveChatBiz != null && liveChatBiz.getChatState() != 0) {
                            liveChatBiz.leaveChat(null, null);
                        }
                        clearAndGoMain();
                        new Handler(Looper.getMainLooper())
                                .postDelayed(() -> showDialog(type, null), 200);
                    });
            stopCount();
        } else {
            showDialog(type, null);
        }
    }

    /**
     * With no context, the top activity of the micro application context is used.
     */
    private void showDialog(final String type, final Context context) {
        Activity act = (Activity) (context != null ? context : LauncherApplicationAgent.getInstance()
                .getMicroApplicationContext()
                .getTopActivity()
                .get());
        // the warning is only shown on H5 pages
        if(act == null || !act.getClass().getName().contains("H5Activity")) return;
        act.runOnUiThread(() -> {
            try {
                // A "ten" request does nothing while any popup is showing, so ticks every 3
                // seconds do not stack popups.
                if (warnPopWin != null && warnPopWin.isShowing() && "ten".equalsIgnoreCase(type)) {
                    return;
                }
                View view = LayoutInflater.from(act).inflate(R.layout.layout_noaction_warn_dialog, null);
                TextView tvMsg = view.findViewById(R.id.tv_warn_msg);
                TextView btnOk = view.findViewById(R.id.btn_ok);
                View ivClose = view.findViewById(R.id.iv_close);
                if ("ten".equalsIgnoreCase(type)) {
                    tvMsg.setText(R.string.ten_minutes_warn);
                    // Both buttons only dismiss; the dismiss listener then restarts the idle
                    // clock.
                    ivClose.setOnClickListener(v -> {
                        warnPopWin.dismiss();
                    });
                    btnOk.setOnClickListener(v -> {
                        warnPopWin.dismiss();
                    });
                } else if ("fifteen".equalsIgnoreCase(type)) {
                    // Safe to call again; it does nothing once the timer is already null.
                    stopCount();
                    tvMsg.setText(R.string.fifteen_minutes_warn);
                    // Either button dismisses the popup, clears web sessions, and then starts the
                    // logout request.
                    ivClose.setOnClickListener(v -> {
                        gohomePage();
                        logout();
                    });
                    btnOk.setOnClickListener(v -> {
                        gohomePage();
                        logout();
                    });
                }
                // A new popup is built each time and replaces the stored reference.
                warnPopWin = new PopupWindow(act);
                WindowManager.LayoutParams wlp = act.getWindow().getAttributes();
                // The popup spans the screen width minus 16dp on each side. For example, a 1080 px
                // screen where 16dp converts to 48 px gives a width of 984 px.
                int w = ((WindowManager) act.getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay().getWidth();
                int margin = DensityUtil.dip2px(act, 16);
                warnPopWin.setWidth(w - margin * 2);
                warnPopWin.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                // The popup is not focusable and outside taps do not close it, so it closes only
                // through its buttons. Touches on the activity are swallowed by the proxy
                // meanwhile.
                warnPopWin.setFocusable(false);
                warnPopWin.setOutsideTouchable(false);
                warnPopWin.setBackgroundDrawable(new BitmapDrawable());
                // The alpha is saved before dimming so the dismiss listener can restore it.
                final float oldAlpha = wlp.alpha;
                warnPopWin.setOnDismissListener(() -> {
                    WindowManager.LayoutParams wlp1 = act.getWindow().getAttributes();
                    wlp1.alpha = oldAlpha;
                    act.getWindow().setAttributes(wlp1);
                    // restart the inactivity period after the popup closes
                    noActionStartTime = System.currentTimeMillis();
                });
                warnPopWin.setContentView(view);
                warnPopWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                //设置蒙层效果
                wlp.alpha = .5f;
                act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                act.getWindow().setAttributes(wlp);
                // Anchored to the bottom of the decor view, 234 px up.
                warnPopWin.showAtLocation(act.getWindow().getDecorView(), Gravity.BOTTOM, 0, 234);
            } catch (Exception e) {
                // If building or showing the popup fails, the reference is cleared and the
                // exception message is shown as a toast.
                warnPopWin = null;
                Toast.makeText(act, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void gohomePage() {
        // Dismissing also triggers the dismiss listener, which restores the alpha and resets the
        // idle clock.
        warnPopWin.dismiss();
        H5SessionStack.clearWebSessions();
    }

    private void clearAndGoMain() {
        // Delegates to AppDataOptionHelper.clearAll.
        AppDataOptionModel.AppDataOptionHelper.clearAll();
    }

    private void logout() {
        // Runs the request through the IO coroutine launcher. The response string is stored in
        // LogoutResultStore, and any error is logged, not rethrown.
        IAppRpcApi.INSTANCE.coroutineScopeIOLauncher(Logout.class, logout ->{
            try {
                String resp = logout.logout(new LogoutReq());
                LogoutResultStore.instance.save(resp);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            return null;
        });
    }

    /**
     * Moves the idle start to now only when monitoring is on and the caller's condition holds. For
     * example, the back key counts but other keys do not.
     */
    private void resetStartTime(boolean should) {
        if (needCount && should) {
            noActionStartTime = System.currentTimeMillis();
        }
    }
}
