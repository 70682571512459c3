package cn.com.drabevia.goose;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brarator.sme.plugins.PushPlugin;
import com.mpaas.nebula.adapter.api.MPNebula;

/**
 * Tap target of a self-channel notification (extras actionType, url, params, isSelfChannel). It keeps the click for
 * getPushNotificationParams, opens the message's url (if it has one) in the app's container, then hands the click to
 * PushBroadcastReceiver, which brings the app forward and tells the page.
 */
public class BuildOneselfActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            PushPlugin.saveNotificationClickParams(this, extras.getString("actionType"), extras.getString("url"),
                    extras.getString("params"), System.currentTimeMillis());
            String url = extras.getString("url");
            if (!TextUtils.isEmpty(url)) {
                MPNebula.startUrl(url, new Bundle(extras));
            }

            Intent intent = new Intent("cn.com.drabevia.intent.ACTION_INMOTIONPUSH_CLICKED");
            intent.setClassName(this, "cn.com.drabevia.broadcast.PushBroadcastReceiver");
            intent.putExtras(extras);
            sendBroadcast(intent);
        }
        finish();
    }
}
