package app.screen;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its callback when the screen turns on or off and when the user unlocks it.
 */
public class ScreenStateReceiver extends BroadcastReceiver {
    public interface Callback {
        void onScreenOn();

        void onUserPresent();

        void onScreenOff();
    }

    private final Application application;
    private Callback callback;

    public ScreenStateReceiver(Application application) {
        this.application = application;
    }

    public void register(Callback callback) {
        this.callback = callback;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        application.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            callback.onScreenOn();
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            callback.onScreenOff();
        } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            callback.onUserPresent();
        }
    }
}
