package cn.com.drabevia.livechat.view;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Keeps the floating chat button's window while it runs. Without the overlay permission it sends
 * windowBroadcastAction (local broadcast) and stops.
 */
public class WindowShowService extends Service {

    public static String windowBroadcastAction = "cn.com.drabevia.livechat.view.OVERLAY_PERMISSION_NEEDED";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!FloatWindowManager.getInstance().createViews(this)) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(windowBroadcastAction));
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        FloatWindowManager.getInstance().removeViews();
        super.onDestroy();
    }
}
