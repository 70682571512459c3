package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alipay.mobile.common.rpc.Gateway;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import gateway.GatewayServer;
import gateway.SplashOperations;
import gateway.TokenOperations;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Robolectric's part as the app's host, shared by the start command and the tests: the gateway stand-in on this
 * machine, the launch of the launcher activity, and a main looper whose clock runs with real time and whose started
 * activities are launched.
 */
public final class AppHost {
    /** The token operations of the gateway last started. */
    public static TokenOperations tokens;

    private AppHost() {
    }

    /** Starts the gateway with the splash and token operations and points the app at it. */
    public static GatewayServer startGateway(SplashOperations splash) throws Exception {
        GatewayServer gateway = new GatewayServer();
        TokenOperations tokens = new TokenOperations();
        tokens.addAgent("sampleAgent", "", "40153");
        tokens.addClient("YOUR_CLIENT_ID", "YOUR_USERNAME", "YOUR_PASSWORD");
        tokens.registerOn(gateway);
        AppHost.tokens = tokens;
        splash.registerOn(gateway);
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
                InstrumentationRegistry.getInstrumentation().startActivitySync(
                        new Intent(started).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
        return true;
    }

    public static Activity top() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity().get();
    }
}
