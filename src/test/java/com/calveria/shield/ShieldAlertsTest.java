package com.calveria.shield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.provider.Settings;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.calveria.R;

import app.util.AppPreferences;
import gateway.GatewayServer;
import gateway.ShieldOperations;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;
import java.util.Locale;

import start.AppHost;

/** Shield alerts, the malware scan and the event report, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ShieldAlertsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver settings = app.getContentResolver();
    private final Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
    private final ShieldOperations shield = new ShieldOperations();
    private GatewayServer gateway;

    /** Records an exit instead of ending the test's JVM. */
    private static final class ExitGuard extends SecurityManager {
        volatile Integer status;

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int code) {
            status = code;
            throw new SecurityException("exit " + code);
        }
    }

    @Before
    public void freshProcess() {
        ShieldManager2.configRequested = false;
        ShieldManager2.malwareScanRequested = false;
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    private void start() throws Exception {
        gateway = AppHost.startGateway(AppHost.servedPackages());
        shield.registerOn(gateway);
        AppHost.launch();
        assertTrue(AppHost.runUntil(() -> AppHost.top() instanceof H5Activity, 30000));
    }

    private PackageInfo install(String packageName, String label, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.requestedPermissions = permissions;
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        return info;
    }

    private ShieldView shownAlert(String event) throws InterruptedException {
        AppHost.runUntil(() -> ShieldManager.findById("shieldView_" + event) != null, 15000);
        return ShieldManager.findById("shieldView_" + event);
    }

    private static String text(ShieldView alert, int id) {
        return ((TextView) alert.findViewById(id)).getText().toString();
    }

    private void resumeTop() {
        Activity top = AppHost.top();
        instrumentation.runOnMainSync(() -> {
            instrumentation.callActivityOnPause(top);
            instrumentation.callActivityOnResume(top);
        });
    }

    @Test
    public void talkBackShowsA8WithItsNameAndTheButtonsDoWhatTheCallbackSays() throws Exception {
        PackageInfo talkBack = install("com.google.android.marvin.talkback", "TalkBack");
        ServiceInfo service = new ServiceInfo();
        service.packageName = talkBack.packageName;
        service.name = "com.google.android.marvin.talkback.TalkBackService";
        service.nonLocalizedLabel = "TalkBack";
        service.applicationInfo = talkBack.applicationInfo;
        shadowOf(app.getPackageManager()).addOrUpdateService(service);
        Settings.Secure.putString(settings, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                talkBack.packageName + "/" + service.name);
        Settings.Secure.putInt(settings, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        AppPreferences.setLanguage(app, "tc");
        Locale appLocale = app.getResources().getConfiguration().getLocales().get(0);
        start();

        ShieldView alert = shownAlert("A8");
        assertNotNull(alert);
        assertTrue(alert.getParent() == AppHost.top().getWindow().getDecorView());
        assertEquals("TalkBack", text(alert, R.id.tv_shieldtitle2));
        Configuration hk = new Configuration(app.getResources().getConfiguration());
        hk.setLocale(new Locale("zh", "HK"));
        assertEquals(app.createConfigurationContext(hk).getString(R.string.A8_Subject),
                text(alert, R.id.tv_shieldtitle));
        assertEquals(appLocale, app.getResources().getConfiguration().getLocales().get(0));

        // the underlined tip opens the support page in the user's language
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop the activities the start opened
        }
        instrumentation.runOnMainSync(() -> alert.findViewById(R.id.tv_shieldcontent2).performClick());
        Intent support = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, support.getAction());
        assertEquals("https://www.bank.example/personal/e-banking/inmotion/tc/support/index.html",
                support.getDataString());

        // turned off in the settings: back in the app, the alert is gone
        Settings.Secure.putInt(settings, Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        resumeTop();
        assertTrue(AppHost.runUntil(() -> ShieldManager.findById("shieldView_A8") == null, 10000));
        assertFalse(alert.isAttachedToWindow());
        assertFalse(AppHost.top().isFinishing());

        // on again: the alert's button ends the app
        Settings.Secure.putInt(settings, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        resumeTop();
        ShieldView again = shownAlert("A8");
        Activity host = AppHost.top();
        ExitGuard guard = new ExitGuard();
        System.setSecurityManager(guard);
        try {
            instrumentation.runOnMainSync(() -> again.findViewById(R.id.tv_shieldbtn).performClick());
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(Integer.valueOf(0), guard.status);
        assertTrue(host.isFinishing());
    }

    @Test
    public void aMalwareListNamingInstalledPackagesShowsA22WithEveryName() throws Exception {
        install("com.example.bad.one", "One");
        install("com.example.bad.two", "Two");
        install("com.example.malware.overlay", "Overlay");
        shield.setMalwareList("com.example.bad.two", "com.example.not.installed", "com.example.bad.one");
        start();

        ShieldView alert = shownAlert("A22");
        assertNotNull(alert);
        assertEquals("com.example.bad.one\ncom.example.bad.two", text(alert, R.id.tv_shieldtitle2));

        // without the gateway the packaged list is scanned
        gateway.stop();
        ShieldManager2.runMalwareScan(app);
        assertTrue(AppHost.runUntil(() -> ShieldManager.findById("shieldView_A22") != alert
                && shownAlertText().equals("com.example.malware.overlay"), 15000));
    }

    private String shownAlertText() {
        ShieldView alert = ShieldManager.findById("shieldView_A22");
        return alert == null ? "" : text(alert, R.id.tv_shieldtitle2);
    }

    @Test
    public void anUntrustedKeyboardIsReportedToTheGatewayAndContinueKeepsTheApp() throws Exception {
        install("com.example.keys", "Example Keys");
        Settings.Secure.putString(settings, Settings.Secure.DEFAULT_INPUT_METHOD, "com.example.keys/.KeysService");
        start();

        assertTrue(AppHost.runUntil(() -> shield.reports().stream().anyMatch(r -> r.contains("AOS0007")), 15000));
        assertTrue(shield.reports().contains(
                "{shield={id=AOS0007, value={Example Keys=com.example.keys/.KeysService}}}"));
        ShieldView alert = shownAlert("A7");
        assertEquals("Example Keys", text(alert, R.id.tv_shieldtitle2));
        instrumentation.runOnMainSync(() -> alert.findViewById(R.id.tv_shieldbtn).performClick());
        assertFalse(alert.isAttachedToWindow());
        assertFalse(AppHost.top().isFinishing());
    }

    @Test
    public void appsDrawingOverOthersShowA13ThatContinueKeepsExitEndsAndRemovingThemClears() throws Exception {
        install("com.example.overlay.zeta", "Overlay", Manifest.permission.SYSTEM_ALERT_WINDOW);
        install("com.example.overlay.alpha", "Overlay", Manifest.permission.SYSTEM_ALERT_WINDOW);
        install("com.example.plain", "Plain", Manifest.permission.INTERNET);
        start();

        ShieldView alert = shownAlert("A13");
        assertNotNull(alert);
        assertEquals("com.example.overlay.alpha\ncom.example.overlay.zeta", text(alert, R.id.tv_shieldtitle2));
        assertTrue(AppHost.runUntil(() -> shield.reports().stream().anyMatch(r -> r.contains("AOS0013")), 15000));
        String report = shield.reports().stream().filter(r -> r.contains("AOS0013")).findFirst().get();
        assertTrue(report, report.startsWith("{shield={id=AOS0013, value={")
                && report.contains("com.example.overlay.alpha=1.0") && report.contains("com.example.overlay.zeta=1.0")
                && !report.contains("com.example.plain"));

        // removed: back in the app, the alert is gone
        shadowOf(app.getPackageManager()).removePackage("com.example.overlay.alpha");
        shadowOf(app.getPackageManager()).removePackage("com.example.overlay.zeta");
        resumeTop();
        assertTrue(AppHost.runUntil(() -> ShieldManager.findById("shieldView_A13") == null, 10000));
        assertFalse(alert.isAttachedToWindow());

        // one again: Continue closes the alert and the app goes on
        install("com.example.overlay.alpha", "Overlay", Manifest.permission.SYSTEM_ALERT_WINDOW);
        resumeTop();
        ShieldView one = shownAlert("A13");
        assertEquals("com.example.overlay.alpha", text(one, R.id.tv_shieldtitle2));
        instrumentation.runOnMainSync(() -> one.findViewById(R.id.tv_shieldbtn).performClick());
        assertFalse(one.isAttachedToWindow());
        assertFalse(AppHost.top().isFinishing());

        // a second one: Exit ends the app
        install("com.example.overlay.zeta", "Overlay", Manifest.permission.SYSTEM_ALERT_WINDOW);
        resumeTop();
        assertTrue(AppHost.runUntil(() -> shield.reports().stream().filter(r -> r.contains("AOS0013")).count() == 3,
                15000));
        ShieldView two = shownAlert("A13");
        Activity host = AppHost.top();
        ExitGuard guard = new ExitGuard();
        System.setSecurityManager(guard);
        try {
            instrumentation.runOnMainSync(() -> two.findViewById(R.id.tv_shieldbtn2).performClick());
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(Integer.valueOf(0), guard.status);
        assertTrue(host.isFinishing());
    }
}
