package app.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Param;
import com.alipay.mobile.nebulacore.H5PageImpl;
import com.alipay.mobile.nebulacore.ui.H5Activity;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: opens a container page in the started app and calls JS-API actions the way the page's script does,
 * returning the answer the container evaluates on the page.
 */
public final class PageHarness {
    private static int nextClientId;

    public final Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
    public final H5Activity activity;

    public PageHarness() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5Activity.class)
                .putExtra(H5Param.URL, "file:///android_asset/index.html").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity = (H5Activity) instrumentation.startActivitySync(intent);
        instrumentation.waitForIdleSync();
    }

    /** The answer's param object, or null when none came within five seconds. */
    public JSONObject call(String action, String params) {
        String clientId = "test_" + (++nextClientId);
        H5PageImpl page = (H5PageImpl) activity.getTopPage();
        page.getJsApi().call(action, params, clientId);
        long until = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < until) {
            instrumentation.waitForIdleSync();
            JSONObject message = lastMessage();
            if (message != null && clientId.equals(message.getString("clientId"))) {
                return message.getJSONObject("param");
            }
        }
        return null;
    }

    /** The last message the container sent to the page. */
    public JSONObject lastMessage() {
        String[] script = new String[1];
        instrumentation.runOnMainSync(() ->
                script[0] = shadowOf(activity.getTopPage().getWebView()).getLastEvaluatedJavascript());
        if (script[0] == null) {
            return null;
        }
        return JSON.parseObject(script[0].substring(script[0].indexOf("_invokeJS(") + 10, script[0].length() - 1));
    }
}
