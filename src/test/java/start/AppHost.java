package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alipay.mobile.common.rpc.Gateway;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.mpaas.configservice.adapter.api.MPConfigService;

import gateway.GatewayServer;
import gateway.HttpOperations;
import gateway.PushOperations;
import gateway.ShieldOperations;
import gateway.SessionOperations;
import gateway.SplashOperations;
import gateway.TokenOperations;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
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

    private AppHost() {
    }

    /** The push operations of the gateway last started (bindings, channel tokens, opened messages). */
    public static PushOperations push;
    private static Activity launched;
    private static final java.util.Map<String, org.robolectric.android.controller.ServiceController<?>> services =
            new java.util.HashMap<>();

    /** Starts the gateway (splash, token, HTTP, push, shield and session operations) and points the app and its malware list at it. */
    public static GatewayServer startGateway(SplashOperations splash) throws Exception {
        GatewayServer gateway = new GatewayServer();
        TokenOperations tokens = new TokenOperations();
        tokens.addAgent("sampleAgent", "", "40153");
        tokens.addClient("YOUR_CLIENT_ID", "YOUR_USERNAME", "YOUR_PASSWORD");
        tokens.registerOn(gateway);
        splash.registerOn(gateway);
        new HttpOperations(new File("target/http-files")).registerOn(gateway);
        (push = new PushOperations()).registerOn(gateway);
        new ShieldOperations().registerOn(gateway);
        (sessions = new SessionOperations()).registerOn(gateway);
        new gateway.FileOperations(new File("gateway-files/files")).registerOn(gateway);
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
        InstrumentationRegistry.getInstrumentation().waitForIdleSync();
        launched = activity;
        services.clear();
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
            startServices();
            // a new-task start of the launched activity while it lives brings its task forward, as on a device
            boolean bringsForward = started != null && launched != null && !launched.isFinishing()
                    && launched.getComponentName().equals(started.getComponent())
                    && (started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0;
            if (started != null && started.getComponent() != null && !bringsForward && RuntimeEnvironment.getApplication()
                    .getPackageName().equals(started.getComponent().getPackageName())) {
                InstrumentationRegistry.getInstrumentation().startActivitySync(
                        new Intent(started).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            pauseRecordsBelowTop();
        }
        return true;
    }

    /** Starts the app's services that were started since the last call (one instance per service class, kept). */
    public static void startServices() {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent() == null || !RuntimeEnvironment.getApplication().getPackageName()
                    .equals(started.getComponent().getPackageName())) {
                continue;
            }
            Intent intent = started;
            InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
                try {
                    services.computeIfAbsent(intent.getComponent().getClassName(), name -> {
                        try {
                            return org.robolectric.Robolectric.buildService(
                                    Class.forName(name).asSubclass(android.app.Service.class), intent).create();
                        } catch (ClassNotFoundException e) {
                            throw new IllegalStateException(e);
                        }
                    }).withIntent(intent).startCommand(0, services.size());
                } catch (IllegalStateException e) {
                    android.util.Log.w("AppHost", "service not started: " + e);
                }
            });
        }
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
