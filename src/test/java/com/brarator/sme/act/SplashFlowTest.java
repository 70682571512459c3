package com.brarator.sme.act;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;

import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.brarator.sme.mobile.sme_home.R;

import gateway.GatewayServer;
import gateway.SplashOperations;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import start.AppHost;

/** The splash's flow from the app's start, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SplashFlowTest {
    private GatewayServer gateway;

    @After
    public void stopGateway() {
        if (gateway != null) {
            gateway.stop();
        }
    }

    private String pageUrl() {
        return ((H5Activity) AppHost.top()).getTopPage().getUrl();
    }

    @Test
    public void theServedPackageIsInstalledAndItsPreLoginPageOpens() throws Exception {
        gateway = AppHost.startGateway(AppHost.servedPackages());
        AppHost.launch();
        assertTrue(AppHost.runUntil(() -> AppHost.top() instanceof H5Activity, 30000));
        assertTrue(pageUrl(), pageUrl().matches(
                "file://.*/nebulaInstallApps/10000001/1\\.0\\.0/shared/shared_pre_login/index/index\\.html\\?lang=\\w+"));
    }

    @Test
    public void aNewerClientVersionShowsTheUpgradeDialogAndDismissingItGoesOn() throws Exception {
        SplashOperations splash = AppHost.servedPackages();
        splash.setNewestVersion("9.0.0", false);
        gateway = AppHost.startGateway(splash);
        AppHost.launch();
        assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.now_upgrade) != null, 20000));
        Dialog upgrade = ShadowDialog.getLatestDialog();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().runOnMainSync(upgrade::cancel);
        assertTrue(AppHost.runUntil(() -> AppHost.top() instanceof H5Activity, 30000));
    }

    @Test
    public void withTheGatewayDownTheFailurePathStillOpensThePage() throws Exception {
        gateway = AppHost.startGateway(AppHost.servedPackages());
        gateway.stop();
        gateway = null;
        AppHost.launch();
        assertTrue(AppHost.runUntil(() -> AppHost.top() instanceof H5Activity, 30000));
        assertNotNull(pageUrl());
        assertTrue(pageUrl(), pageUrl().startsWith("/shared/shared_pre_login/index/index.html"));
    }

    @Test
    public void aRootedDeviceGetsTheTipWhoseOkEndsTheApp() throws Exception {
        gateway = AppHost.startGateway(AppHost.servedPackages());
        ShadowBuild.setTags("release-keys,test-keys");
        android.app.Activity splash = AppHost.launch();
        assertTrue(AppHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(org.robolectric.Shadows.shadowOf(tip).getMessage().toString()
                .equals(splash.getString(R.string.root_tip_message)));
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().runOnMainSync(
                () -> tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        assertTrue(AppHost.runUntil(splash::isFinishing, 5000));
        assertTrue(!AppHost.runUntil(() -> AppHost.top() instanceof H5Activity, 3000));
    }
}
