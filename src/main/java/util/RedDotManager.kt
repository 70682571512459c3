package util

import android.content.Context

/** Keeps the app's red-dot (badge) count the page sets; 0 hides it. */
object RedDotManager {
    private const val PREFS = "red_dot"
    private const val KEY = "redDot"

    @JvmStatic
    fun setRedDot(count: Int, context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY, maxOf(count, 0)).apply()
    }

    @JvmStatic
    fun getRedDot(context: Context): Int =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY, 0)
}
