package com.mpaas.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.alipay.pushsdk.util.PushUtil;
import com.google.firebase.messaging.RemoteMessage;
import com.mpaas.push.external.fcm.FcmPushProxy;
import com.mpaas.push.external.fcm.InternalMessagingService;

import app.bridge.PageHarness;
import cn.com.drabevia.goose.PushMsgService;
import start.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Push binding, tokens, a message as FCM delivers it, the FCM start failure and an opened notification. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    private PageHarness page;

    @Before
    public void openPage() throws Exception {
        page = new PageHarness();
    }

    @After
    public void closePage() {
        page.close();
    }

    private InternalMessagingService fcm() {
        InternalMessagingService[] service = new InternalMessagingService[1];
        page.instrumentation.runOnMainSync(() ->
                service[0] = Robolectric.buildService(InternalMessagingService.class).create().get());
        return service[0];
    }

    /** Sends an FCM message with a notification part and waits for the notification it shows. */
    private Notification notificationOf(String id, JSONObject data) throws InterruptedException {
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Notice");
        message.putString("gcm.n.body", "Your statement is ready");
        message.putString("k", id);
        message.putString("bData", data.toJSONString());
        InternalMessagingService fcm = fcm();
        page.instrumentation.runOnMainSync(() -> fcm.onMessageReceived(new RemoteMessage(message)));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(AppHost.runUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty(), 15000));
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private JSONObject pageEvent() {
        JSONObject message = page.lastMessage(AppHost.top() instanceof H5Activity ? (H5Activity) AppHost.top() : page.activity);
        return message != null && "willReceiveNotification".equals(message.getString("func"))
                ? message.getJSONObject("param") : null;
    }

    @Test
    public void bindingIsKeptByTheGatewayAndEachActionAnswers() {
        JSONObject bound = page.call("pushBindUserId", "{\"userId\":\"u1\"}");
        assertEquals(1, bound.getIntValue("result"));
        String token = bound.getString("token");
        assertEquals("u1", AppHost.push.userOf(token));
        assertEquals(token, page.call("getThirdToken", "{}").getJSONObject("data").getString("adToken"));
        assertEquals(1, page.call("pushUnBindUserId", "{}").getIntValue("result"));
        assertNull(AppHost.push.userOf(token));
        assertEquals(0, page.call("pushUnBindUserId", "{}").getIntValue("result"));
        assertEquals(1, page.call("requestNotificationPermission", "{}").getIntValue("result"));
        assertEquals(0, page.call("getPushNotificationParams", "{}").getIntValue("result"));
    }

    @Test
    public void anEmptyUserIdKeepsTheBoundUserForTheUnbind() {
        String token = page.call("pushBindUserId", "{\"userId\":\"u2\"}").getString("token");
        page.call("pushBindUserId", "{\"userId\":\"\"}");
        assertEquals(1, page.call("pushUnBindUserId", "{}").getIntValue("result"));
        assertNull(AppHost.push.userOf(token));
    }

    @Test
    public void fcmTokenReachesThePushServiceThePageAndTheGateway() throws Exception {
        String own = PushMsgService.adToken;
        fcm().onNewToken("fcm-token-1");
        assertTrue(AppHost.runUntil(() -> "fcm-token-1".equals(PushMsgService.thirdToken)
                && "fcm-token-1".equals(AppHost.push.channelTokenOf(own)), 10000));
        JSONObject data = page.call("getThirdToken", "{}").getJSONObject("data");
        assertEquals("fcm-token-1", data.getString("thirdToken"));
        assertEquals(own, data.getString("adToken"));
    }

    @Test
    public void fcmMessageReachesThePageAndItsNotificationOpensTheMessagePage() throws Exception {
        String url = "https://m.bank.example/notice.html?id=7";
        JSONObject params = new JSONObject();
        params.put("url", url);
        params.put("templateImageUrl", System.getProperty("mpaas.gateway.url").replace("mgw.htm", "push/64x48.png"));
        JSONObject data = new JSONObject();
        data.put("url", url);
        data.put("params", params.toJSONString());
        Notification shown = notificationOf("msg-1", data);
        assertEquals("7", pageEvent().getJSONObject("isprintParams").getString("id"));
        assertEquals(0, pageEvent().getIntValue("isClick"));
        assertEquals("pushChannel", shown.getChannelId());
        assertEquals("Notice", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your statement is ready", shown.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(shown.getLargeIcon());

        page.instrumentation.runOnMainSync(() -> {
            try {
                shown.contentIntent.send();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(AppHost.runUntil(() -> AppHost.top() instanceof H5Activity
                && url.equals(((H5Activity) AppHost.top()).getTopPage().getUrl()), 10000));
        JSONObject answer = page.call((H5Activity) AppHost.top(), "getPushNotificationParams", "{}");
        assertEquals(1, answer.getIntValue("result"));
        assertEquals(url, answer.getString("pushUrl"));
    }

    @Test
    public void aMessageWhoseTemplateImageFailsToLoadIsStillShown() throws Exception {
        JSONObject params = new JSONObject();
        params.put("templateImageUrl", System.getProperty("mpaas.gateway.url").replace("mgw.htm", "push/missing.png"));
        JSONObject data = new JSONObject();
        data.put("params", params.toJSONString());
        Notification shown = notificationOf("msg-3", data);
        assertEquals("Your statement is ready", shown.extras.getString(Notification.EXTRA_TEXT));
        assertNull(shown.getLargeIcon());
    }

    @Test
    public void fcmStartFailureShowsItsToast() {
        // no google-services values: FCM cannot start; 9 is what Play services answers on this host (invalid)
        assertTrue(ShadowToast.showedToast("fcm error 9"));
    }

    @Test
    public void openedVendorNotificationsReachThePageWithOrWithoutAUrl() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String url = "https://m.bank.example/offer.html?code=A1";
        for (String bData : new String[]{"{\"url\":\"" + url + "\",\"params\":\"{\\\"url\\\":\\\"" + url + "\\\"}\"}",
                "{\"params\":\"{}\"}"}) {
            Intent click = new Intent().putExtra("k", "msg-2").putExtra("bData", bData);
            PushUtil.startPushMsgService(app, new FcmPushProxy(app).processMessage(click), true, false);
            boolean withUrl = bData.contains(url);
            // the receiver's event: the service's own carries the whole message (its id too)
            assertTrue(AppHost.runUntil(() -> pageEvent() != null && !pageEvent().containsKey("id")
                    && pageEvent().getJSONObject("params").containsKey("url") == withUrl, 10000));
            assertEquals(1, pageEvent().getIntValue("isClick"));
            assertEquals(withUrl ? "A1" : null, pageEvent().getJSONObject("isprintParams").getString("code"));
            JSONObject answer = page.call("getPushNotificationParams", "{}");
            assertEquals(1, answer.getIntValue("result"));
            assertEquals(withUrl ? url : "", answer.getString("pushUrl"));
        }
    }
}
