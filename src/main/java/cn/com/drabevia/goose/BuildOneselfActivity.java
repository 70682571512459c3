package cn.com.drabevia.goose;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brarator.sme.plugins.PushPlugin;

/**
 * Tap target of a self-channel notification (extras actionType, url, params, isSelfChannel). It keeps the click for
 * getPushNotificationParams, then hands it to PushBroadcastReceiver, which brings the app forward and tells the page.
 */
public class BuildOneselfActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            PushPlugin.saveNotificationClickParams(this, extras.getString("actionType"), extras.getString("url"),
                    extras.getString("params"), System.currentTimeMillis());

            Intent intent = new Intent("cn.com.drabevia.intent.ACTION_INMOTIONPUSH_CLICKED");
            intent.setClassName(this, "cn.com.drabevia.broadcast.PushBroadcastReceiver");
            intent.putExtras(extras);
            sendBroadcast(intent);
        }
        finish();
    }
}
