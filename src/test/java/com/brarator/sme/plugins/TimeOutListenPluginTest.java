package com.brarator.sme.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brarator.sme.mobile.ibase.R;

import app.bridge.PageHarness;
import start.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The page's idle watch (warning, time-out and logout) and countdown, with Robolectric's clock. The plugin
 * reads System.currentTimeMillis(), which follows that clock only in a class Robolectric instruments: hence Config.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.brarator.sme.plugins.TimeOutListenPluginImpl")
public class TimeOutListenPluginTest {
    private PageHarness page;

    @Before
    public void openPage() throws Exception {
        page = new PageHarness();
    }

    @After
    public void closePage() {
        page.close();
    }

    private void advance(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The message of the popup on show once the watch has ticked (every 3 s), or null when none shows. */
    private String shownWarning() throws InterruptedException {
        AppHost.runUntil(() -> popup() != null && popup().isShowing(), 4000);
        return popup() != null && popup().isShowing()
                ? ((TextView) popup().getContentView().findViewById(R.id.tv_warn_msg)).getText().toString() : null;
    }

    private void touch() {
        page.instrumentation.runOnMainSync(() -> page.activity.getWindow().getCallback().dispatchTouchEvent(
                MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0)));
    }

    @Test
    public void idleWatchWarnsThenTimesOutAndItsButtonLogsOut() throws Exception {
        String session = AppHost.sessions.open();
        page.call("setAPPDataStorage", "{\"data\":[{\"key\":\"x-session-id\",\"value\":\"" + session + "\"}]}");
        page.call("setAPPDataCache", "{\"data\":[{\"key\":\"k1\",\"value\":\"v1\"}]}");
        page.call("timeOutListenStart", "{}");
        page.call("timeOutListenClose", "{}");
        advance(Duration.ofMinutes(11));
        assertNull(shownWarning());

        assertEquals("success", page.call("timeOutListenStart", "{}").getString("message"));
        advance(Duration.ofMinutes(9));
        touch();
        advance(Duration.ofMinutes(9));
        assertNull(shownWarning());
        advance(Duration.ofMinutes(1));
        String ten = RuntimeEnvironment.getApplication().getString(R.string.ten_minutes_warn);
        assertEquals(ten, shownWarning());

        advance(Duration.ofMinutes(5));
        String fifteen = RuntimeEnvironment.getApplication().getString(R.string.fifteen_minutes_warn);
        assertTrue(AppHost.runUntil(() -> fifteen.equals(popup().isShowing()
                ? ((TextView) popup().getContentView().findViewById(R.id.tv_warn_msg)).getText().toString() : null), 5000));
        assertEquals("true", page.call("getIsTimeOut", "{}").getJSONObject("data").getString("isTimeOut"));
        assertTrue(page.call("getAPPDataCache", "{\"keys\":[\"k1\"]}").getJSONObject("data").isEmpty());
        assertTrue(AppHost.sessions.isOpen(session));
        page.instrumentation.runOnMainSync(() -> popup().getContentView().findViewById(R.id.btn_ok).performClick());
        assertTrue(AppHost.runUntil(() -> !AppHost.sessions.isOpen(session), 5000));
        assertFalse(popup().isShowing());
    }

    @Test
    public void countdownAnswersRemainingSecondsThenTimedOut() {
        assertEquals(1, page.call("startTimer", "{\"time\":60}").getIntValue("result"));
        advance(Duration.ofSeconds(20));
        JSONObject answer = page.call("isTimeOut", "{}");
        assertEquals(0, answer.getIntValue("isTimeOut"));
        assertEquals(40, answer.getIntValue("remainTime"));
        advance(Duration.ofSeconds(41));
        answer = page.call("isTimeOut", "{}");
        assertEquals(1, answer.getIntValue("isTimeOut"));
        assertFalse(answer.containsKey("remainTime"));

        page.call("startTimer", "{\"time\":60}");
        assertEquals(1, page.call("stopTimer", "{}").getIntValue("result"));
        assertEquals(1, page.call("isTimeOut", "{}").getIntValue("isTimeOut"));
        answer = page.call("startTimer", "{\"time\":\"soon\"}");
        assertEquals(0, answer.getIntValue("result"));
        assertEquals("time参数错误", answer.getString("message"));
    }
}
