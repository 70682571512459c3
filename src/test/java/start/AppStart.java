package start;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alipay.mobile.nebulacore.ui.H5Activity;

import gateway.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): with the gateway stand-in on this machine, Robolectric as the host creates the
 * Application that the manifest names, launches the launcher activity, lets the main looper run and prints what the
 * screen shows, then, once the splash has opened a container window, that window. Run with
 * {@code mvn -B test -Dtest=AppStart -Drobolectric.logging=stdout} (the logcat then goes to standard output).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        GatewayServer gateway = AppHost.startGateway(AppHost.servedPackages());
        System.out.println("== gateway: " + gateway.url());
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        show(instrumentation, AppHost.launch());
        if (AppHost.runUntil(() -> AppHost.top() instanceof H5Activity, 30000)) {
            AppHost.runUntil(() -> false, 2000);
            show(instrumentation, AppHost.top());
            System.out.println("== page: " + ((H5Activity) AppHost.top()).getTopPage().getUrl());
        }
        gateway.stop();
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
