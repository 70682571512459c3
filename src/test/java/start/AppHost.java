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
import android.provider.Settings;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alipay.mobile.common.rpc.Gateway;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.mpaas.configservice.adapter.api.MPConfigService;

import gateway.GatewayServer;
import gateway.HttpOperations;
import gateway.PushOperations;
import gateway.ShieldOperations;
import gateway.SessionOperations;
import gateway.LiveChatOperations;
import gateway.SplashOperations;
import gateway.TokenOperations;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.lang.reflect.Field;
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
 * activities are launched and started services run.
 */
public final class AppHost {
    /** The customer sessions of the gateway last started. */
    public static SessionOperations sessions;
    /** The token operations of the gateway last started. */
    public static TokenOperations tokens;

    private AppHost() {
    }

    /** The push operations of the gateway last started (bindings, channel tokens, opened messages). */
    public static PushOperations push;
    /** The launcher activity of the last launch. */
    private static Activity root;

    /** Starts the gateway (splash, token, HTTP, push, shield, session,
     * file and live-chat operations) and points the app and its malware list at it. */
    public static GatewayServer startGateway(SplashOperations splash) throws Exception {
        GatewayServer gateway = new GatewayServer();
        TokenOperations tokens = new TokenOperations();
        tokens.addAgent("sampleAgent", "", "40153");
        tokens.addClient("YOUR_CLIENT_ID", "YOUR_USERNAME", "YOUR_PASSWORD");
        tokens.registerOn(gateway);
        AppHost.tokens = tokens;
        splash.registerOn(gateway);
        new HttpOperations(new File("target/http-files")).registerOn(gateway);
        (push = new PushOperations()).registerOn(gateway);
        new ShieldOperations().registerOn(gateway);
        (sessions = new SessionOperations()).registerOn(gateway);
        new gateway.FileOperations(new File("gateway-files/files")).registerOn(gateway);
        new LiveChatOperations().registerOn(gateway);
        gateway.start(0);
        System.setProperty(Gateway.URL_PROPERTY, gateway.url());
        System.setProperty("shield.list.url", gateway.baseUrl() + ShieldOperations.LIST_PATH);
        // Robolectric made the app (which asked for its switch configuration) before this gateway was up: ask again.
        MPConfigService.loadConfig();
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
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "5e2f0c9a41d7b368"); // a device has one; Robolectric leaves it unset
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
        root = activity;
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
            runServices();
            // a new-task start of the launched activity while it lives brings its task forward, as on a device
            boolean bringsForward = started != null && root != null && !root.isFinishing()
                    && root.getComponentName().equals(started.getComponent())
                    && (started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0;
            if (started != null && started.getComponent() != null && !bringsForward && RuntimeEnvironment.getApplication()
                    .getPackageName().equals(started.getComponent().getPackageName())) {
                launched.add(InstrumentationRegistry.getInstrumentation().startActivitySync(
                        new Intent(started).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
            }
            Activity top = top();
            if (top != null && top.isFinishing() && !top.isDestroyed()) {
                closeFinished(top);
            }
            pauseRecordsBelowTop();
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

    /**
     * Keeps the activity records of the app's ActivityThread as a device does: paused unless the activity is the
     * resumed top one and not finishing (Robolectric leaves every launched activity's record resumed).
     */
    private static void pauseRecordsBelowTop() {
        Activity top = top();
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
            try {
                Class<?> thread = Class.forName("android.app.ActivityThread");
                Field records = thread.getDeclaredField("mActivities");
                records.setAccessible(true);
                for (Object record : ((Map<?, ?>) records.get(thread.getMethod("currentActivityThread").invoke(null)))
                        .values()) {
                    Field activity = record.getClass().getDeclaredField("activity");
                    Field paused = record.getClass().getDeclaredField("paused");
                    activity.setAccessible(true);
                    paused.setAccessible(true);
                    paused.setBoolean(record, activity.get(record) != top || top.isFinishing());
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    public static Activity top() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity().get();
    }
}
