package navigation

import android.app.Activity
import app.util.H5SessionStack

/** Goes back to the app's index (root) page: every other web session and page is closed. */
class ActivityNavigator {
    fun openIndexPage(activity: Activity) {
        activity.runOnUiThread { H5SessionStack.clearWebSessions() }
    }
}
