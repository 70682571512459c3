package com.brarator.sme.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alipay.mobile.h5container.api.H5Param;
import com.alipay.mobile.nebulacore.H5PluginManager;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.brarator.sme.core.plugin.H5PluginPxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;

/** The application's start through the framework stand-in: plugin registration and native page events. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {
    private final Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();

    /** The 26 providers' 121 actions, and openLiveChat, which LiveChatPlugin lists. */
    @Test
    public void everyInjectedActionIsRegisteredWithTheContainerThroughTheProxy() {
        assertEquals(122, new HashSet<>(H5PluginManager.registeredActions()).size());
        assertEquals(122, new HashSet<>(H5PluginPxy.Companion.getActions()).size());
        assertEquals(26, H5PluginPxy.Companion.getPlugins().stream().map(Object::getClass).distinct().count());
    }

    @Test
    public void screenOffReachesTheTopPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5Activity.class)
                .putExtra(H5Param.URL, "file:///android_asset/index.html").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        H5Activity page = (H5Activity) instrumentation.startActivitySync(intent);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        instrumentation.waitForIdleSync();
        String[] script = new String[1];
        instrumentation.runOnMainSync(() ->
                script[0] = shadowOf(page.getTopPage().getWebView()).getLastEvaluatedJavascript());
        assertTrue(script[0], script[0].contains("\"func\":\"" + BridgeEvents.screenOffEvent() + "\""));
    }
}
