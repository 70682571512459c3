package com.calveria.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebulacore.H5PageImpl;
import com.calveria.R;

import app.bridge.PageHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The secure keyboard shown over the pre-login page of the started app, typed on by touch. */
@RunWith(RobolectricTestRunner.class)
public class SafeKeyboardTest {
    private PageHarness page;

    @Before
    public void openPage() throws Exception {
        page = new PageHarness();
    }

    @After
    public void closePage() {
        page.close();
    }

    /** Calls showSafeKeyBoard as the page does (its answers come per key) and returns the keyboard's popup. */
    private PopupWindow show(String params) {
        ((H5PageImpl) page.activity.getTopPage()).getJsApi().call("showSafeKeyBoard", params, "kb");
        page.instrumentation.waitForIdleSync();
        IMSecureEditText pin = page.activity.getWindow().getDecorView().findViewById(R.id.pin);
        return pin.getmKeyboardWindow();
    }

    private static List<String> labels(PopupWindow window) {
        List<String> labels = new ArrayList<>();
        for (Keyboard.Key key : ((KeyboardView) window.getContentView()).getKeyboard().getKeys()) {
            labels.add(String.valueOf(key.label));
        }
        return labels;
    }

    /** Taps the key showing the label, and returns what the page got then. */
    private JSONObject tap(PopupWindow window, String label) {
        KeyboardView view = (KeyboardView) window.getContentView();
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            if (label.equals(String.valueOf(key.label))) {
                float x = key.x + key.width / 2f, y = key.y + key.height / 2f;
                long now = SystemClock.uptimeMillis();
                page.instrumentation.runOnMainSync(() -> {
                    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                    view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                });
                page.instrumentation.waitForIdleSync();
                return page.lastMessage();
            }
        }
        throw new AssertionError("no key " + label + " in " + labels(window));
    }

    @Test
    public void keysTypedOnTheShownKeyboardReachThePage() {
        PopupWindow number = show("{\"type\":\"number\",\"random\":false}");
        assertTrue(number.isShowing());
        assertEquals("[1, 2, 3, 4, 5, 6, 7, 8, 9, OK, 0, Del]", labels(number).toString());
        JSONObject answer = tap(number, "7");
        assertEquals("kb", answer.getString("clientId"));
        assertEquals("7", answer.getJSONObject("param").getJSONObject("data").getString("cipherText"));
        assertEquals("0", answer.getJSONObject("param").getJSONObject("data").getString("isConfirm"));
        assertEquals("71", tap(number, "1").getJSONObject("param").getJSONObject("data").getString("cipherText"));
        answer = tap(number, "OK").getJSONObject("param").getJSONObject("data");
        assertEquals("71", answer.getString("cipherText"));
        assertEquals("1", answer.getString("isConfirm"));
        assertFalse(number.isShowing());
        assertNull(page.activity.getWindow().getDecorView().findViewById(R.id.pin));

        PopupWindow shuffled = show("{\"type\":\"number\",\"random\":\"true\"}");
        assertNotEquals("[1, 2, 3, 4, 5, 6, 7, 8, 9, OK, 0, Del]", labels(shuffled).toString());

        PopupWindow qwert = show("{\"type\":\"qwert\",\"random\":true,\"callback\":\"pinInput\"}");
        String letters = labels(qwert).stream().filter(l -> l.matches("[a-z]")).reduce("", String::concat);
        assertEquals(26, letters.chars().distinct().count());
        assertNotEquals("qwertyuiopasdfghjklzxcvbnm", letters);
        JSONObject event = tap(qwert, "q");
        assertEquals("pinInput", event.getString("func"));
        assertEquals("q", event.getJSONObject("param").getJSONObject("data").getString("cipherText"));
    }

    @Test
    public void shownStateIsAnsweredAndCloseClosesIt() {
        assertEquals("0", page.call("isShowSafeKeyBoard", "{}").getJSONObject("data").getString("isShow"));
        PopupWindow window = show("{\"type\":\"qwert\"}");
        assertEquals("1", page.call("isShowSafeKeyBoard", "{}").getJSONObject("data").getString("isShow"));
        assertEquals(1, page.call("closeSafeKeyBoard", "{}").getIntValue("result"));
        assertFalse(window.isShowing());
        assertEquals("0", page.call("isShowSafeKeyBoard", "{}").getJSONObject("data").getString("isShow"));
    }
}
