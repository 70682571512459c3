package util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build

/** The system clipboard: read its first text item or empty it. */
object ClipboardUtils {
    @JvmStatic
    fun clear(activity: Activity?) {
        val cm = manager(activity) ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            cm.clearPrimaryClip()
        } else {
            cm.setPrimaryClip(ClipData.newPlainText("", ""))
        }
    }

    @JvmStatic
    fun getText(activity: Activity?): String? {
        val cm = manager(activity) ?: return null
        val clip = cm.primaryClip ?: return null
        if (clip.itemCount == 0) return null
        return clip.getItemAt(0).coerceToText(activity)?.toString()
    }

    private fun manager(activity: Activity?): ClipboardManager? =
        activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
}
