package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alipay.mobile.common.rpc.Gateway;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import gateway.GatewayServer;
import gateway.LiveChatOperations;
import gateway.SplashOperations;
import gateway.TokenOperations;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Robolectric's part as the app's host, shared by the start command and the tests: the gateway stand-in on this
 * machine, the launch of the launcher activity, and a main looper whose clock runs with real time and whose started
 * activities are launched.
 */
public final class AppHost {
    private AppHost() {
    }

    /** Starts the gateway with the splash and token operations and points the app at it. */
    public static GatewayServer startGateway(SplashOperations splash) throws Exception {
        GatewayServer gateway = new GatewayServer();
        TokenOperations tokens = new TokenOperations();
        tokens.addAgent("sampleAgent", "", "40153");
        tokens.addClient("YOUR_CLIENT_ID", "YOUR_USERNAME", "YOUR_PASSWORD");
        tokens.registerOn(gateway);
        splash.registerOn(gateway);
        new LiveChatOperations().registerOn(gateway);
        gateway.start(0);
        System.setProperty(Gateway.URL_PROPERTY, gateway.url());
        return gateway;
    }

    public static SplashOperations servedPackages() {
        return new SplashOperations(new File("gateway-files"));
    }

    /** Launches the manifest's launcher activity as a device would: in its own task, normal permissions granted. */
    public static Activity launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_TASKS,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WAKE_LOCK,
                Manifest.permission.REORDER_TASKS, Manifest.permission.USE_BIOMETRIC);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = launcher.getComponent();
        task.topActivity = launcher.getComponent();
        task.numActivities = 1;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        Activity activity = InstrumentationRegistry.getInstrumentation().startActivitySync(launcher);
        launched.clear();
        launched.add(activity);
        InstrumentationRegistry.getInstrumentation().waitForIdleSync();
        return activity;
    }

    /** Runs the main looper with the clock until the condition holds or the time is up; true when it holds. */
    public static boolean runUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long until = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > until) {
                return false;
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null && RuntimeEnvironment.getApplication()
                    .getPackageName().equals(started.getComponent().getPackageName())) {
                launched.add(InstrumentationRegistry.getInstrumentation().startActivitySync(
                        new Intent(started).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
            }
            Activity top = top();
            if (top != null && top.isFinishing() && !top.isDestroyed()) {
                closeFinished(top);
            }
        }
        return true;
    }

    private static final List<Activity> launched = new ArrayList<>();

    /** Destroys a finished top activity and resumes the open one launched before it, as the system does. */
    private static void closeFinished(Activity finished) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        launched.remove(finished);
        Activity below = null;
        for (Activity activity : launched) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                below = activity;
            }
        }
        Activity resumed = below;
        instrumentation.runOnMainSync(() -> {
            instrumentation.callActivityOnPause(finished);
            instrumentation.callActivityOnStop(finished);
            instrumentation.callActivityOnDestroy(finished);
            if (resumed != null) {
                instrumentation.callActivityOnResume(resumed);
            }
        });
    }

    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /**
     * Does the system's part for services: creates and starts each service of the app that was started, and destroys
     * each running one that was stopped (the starts first).
     */
    @SuppressWarnings("unchecked")
    public static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        services.values().removeIf(running -> running.get().getApplication() != app);
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (started.getComponent() == null) {
                    continue;
                }
                String name = started.getComponent().getClassName();
                if (!services.containsKey(name)) {
                    try {
                        services.put(name, Robolectric.buildService(
                                (Class<? extends Service>) Class.forName(name), started).create());
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                }
                services.get(name).withIntent(started).startCommand(0, 1);
            }
            for (Intent stopped; (stopped = shadowOf(app).getNextStoppedService()) != null; ) {
                ServiceController<? extends Service> running = stopped.getComponent() == null ? null
                        : services.remove(stopped.getComponent().getClassName());
                if (running != null) {
                    running.destroy();
                }
            }
        });
    }

    public static Activity top() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity().get();
    }
}
