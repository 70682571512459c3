package com.brarator.sme.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.alipay.mobile.h5container.api.H5Param;
import com.alipay.mobile.nebulacore.H5PluginManager;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.brarator.sme.core.plugin.H5PluginPxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;

/** The application's start through the framework stand-in: plugin registration and native page events. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    private H5Activity openPage() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), H5Activity.class)
                .putExtra(H5Param.URL, "file:///android_asset/index.html");
        H5Activity activity = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void everyInjectedActionIsRegisteredWithTheContainerThroughTheProxy() {
        assertEquals(121, new HashSet<>(H5PluginManager.registeredActions()).size());
        assertEquals(121, new HashSet<>(H5PluginPxy.Companion.getActions()).size());
        assertEquals(26, H5PluginPxy.Companion.getPlugins().stream().map(Object::getClass).distinct().count());
    }

    @Test
    public void screenOffReachesTheTopPage() {
        H5Activity page = openPage();
        ApplicationProvider.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(page.getTopPage().getWebView()).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("\"func\":\"" + BridgeEvents.screenOffEvent() + "\""));
    }
}
