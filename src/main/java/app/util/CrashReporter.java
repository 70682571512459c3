/*
 * Catches crashes app-wide in two layers: a main-looper guard that keeps the main thread
 * dispatching messages after an exception, and a default uncaught-exception handler for everything
 * else. Both paths turn the throwable into a flat parameter map with buildCrashParams, send it as
 * an MPLogger event, and show the app_exception toast. The guard is posted to the main looper, so
 * it only takes effect once the current main-thread message has returned.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import logging.ErrorLogger;

import com.brarator.sme.mpaas.mobile.base.R;
import com.mpaas.mas.adapter.api.MPLogger;

import java.util.HashMap;
import java.util.Map;

public abstract class CrashReporter {

    public static void install(Context context) {
        if (context == null)
            return;
        startMainLooperGuard(context);
        installUncaughtHandler(context);
    }

    private static void startMainLooperGuard(Context context) {
        // MainLooper的异常捕捉代码
        Handler handler = new Handler(Looper.getMainLooper());
        // The posted task calls Looper.loop() itself, so every later main-thread message is
        // dispatched inside this try. When one throws, the loop is entered again instead of the
        // exception reaching the thread's uncaught handler. Only Exception is caught here, so an
        // Error still goes to the default handler.
        handler.post(() -> {
            while (true) {
                try {
                    Looper.loop();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    MPLogger.event("crashLog", "crashLog", buildCrashParams(Thread.currentThread(), e));
                    Toast.makeText(context, R.string.app_exception, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The map holds the message, an optional causeBy, the thread name, and then one "traceN" entry
     * per non-null frame, in the form Class.method(File:line). N counts only the kept frames, so
     * the keys run without gaps from trace0; a throwable with 40 frames yields trace0 to trace39.
     */
    private static Map buildCrashParams(Thread t, Throwable e) {
        Map params = new HashMap();
        params.put("message", e.getMessage());
        Throwable cause = e.getCause();
        if (cause != null)
            params.put("causeBy", cause.getMessage());
        params.put("thead", t.getName());
        int i = 0;
        for (StackTraceElement element : e.getStackTrace()) {
            if (element != null) {
                params.put("trace" + i, element.getClassName() + "." + element.getMethodName() + "(" + element.getFileName() + ":" + element.getLineNumber() + ")");
                i++;
            }
        }
        return params;
    }

    private static void installUncaughtHandler(Context context) {
        // Replaces any earlier default handler without chaining to it. This handler reports
        // and shows a toast, and ends the process when the main thread has died.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            reportUncaughtException(context, t, e);
            if (t == Looper.getMainLooper().getThread()) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    private static void reportUncaughtException(Context context, Thread t, Throwable e) {
        MPLogger.event("childTreadException", "childTreadException", buildCrashParams(t, e));
        // The toast is posted to the main looper so that it is built on the main thread rather
        // than on the crashing thread t.
        new Handler(Looper.getMainLooper()).post(()->{
            showErrorToast(context, e);
        });
    }

    private static void showErrorToast(Context context, Throwable e) {
        // 主线程显示错误提示
        Toast.makeText(context, R.string.app_exception, Toast.LENGTH_LONG).show();
    }

}
