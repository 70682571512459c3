package lifecycle;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities alive now, oldest first, from the first one on (it is fed before onCreate of the application).
 */
public final class ActivityTracker {
    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    private ActivityTracker() {
    }

    public static synchronized void onCreated(Activity activity) {
        ACTIVITIES.add(activity);
    }

    public static synchronized void onDestroyed(Activity activity) {
        ACTIVITIES.remove(activity);
    }
}
