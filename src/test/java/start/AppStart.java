package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alipay.mobile.common.rpc.Gateway;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.nebulacore.ui.H5Activity;

import gateway.GatewayServer;
import gateway.SplashOperations;
import gateway.TokenOperations;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

/**
 * The app's start (README): starts the gateway stand-in on a localhost port and points the app at it; Robolectric as
 * the host creates the Application that the manifest names, launches the launcher activity, lets the main looper run
 * and prints what the screen shows, then, once the splash has opened a container window, that window. The main looper runs on its own
 * thread, as on a device (looperMode INSTRUMENTATION_TEST), since the app's crash guard runs its own Looper.loop(). Run with
 * {@code mvn -B test -Dtest=AppStart -Drobolectric.logging=stdout} (the logcat then goes to standard output).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        GatewayServer gateway = new GatewayServer();
        TokenOperations tokens = new TokenOperations();
        tokens.addAgent("sampleAgent", "", "40153");
        tokens.addClient("YOUR_CLIENT_ID", "YOUR_USERNAME", "YOUR_PASSWORD");
        tokens.registerOn(gateway);
        new SplashOperations(new File("gateway-files")).registerOn(gateway);
        gateway.start(0);
        System.setProperty(Gateway.URL_PROPERTY, gateway.url());
        System.out.println("== gateway: " + gateway.url());
        // as an install does, the manifest's normal (install-time) permissions are granted
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_TASKS,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WAKE_LOCK,
                Manifest.permission.REORDER_TASKS, Manifest.permission.USE_BIOMETRIC);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // as a device does, the task the launcher starts is reported as running
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = launcher.getComponent();
        task.topActivity = launcher.getComponent();
        task.numActivities = 1;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        Activity activity = instrumentation.startActivitySync(launcher);
        instrumentation.waitForIdleSync();
        show(instrumentation, activity);
        long until = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < until && !(top() instanceof H5Activity)) {
            runFor(200);
        }
        runFor(3000);
        if (top() instanceof H5Activity) {
            show(instrumentation, top());
            System.out.println("== page: " + ((H5Activity) top()).getTopPage().getUrl());
        }
        gateway.stop();
    }

    /**
     * Lets the main looper's clock run on with real time, as a device's does, and launches each activity of the app
     * that the app starts meanwhile.
     */
    private static void runFor(long millis) throws InterruptedException {
        for (long step = 0; step < millis; step += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null && RuntimeEnvironment.getApplication()
                    .getPackageName().equals(started.getComponent().getPackageName())) {
                InstrumentationRegistry.getInstrumentation().startActivitySync(
                        new Intent(started).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }

    private static Activity top() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity().get();
    }

    private static void show(Instrumentation instrumentation, Activity activity) {
        instrumentation.runOnMainSync(() -> {
            System.out.println("== screen: " + activity.getClass().getName());
            print(activity.getWindow().getDecorView(), "  ");
        });
    }

    private static void print(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String id = "";
        try {
            id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (RuntimeException unnamed) {
            // an id made in code has no name
        }
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
