package app.util

import android.content.Context
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import com.alipay.mobile.nebula.util.H5Utils

/** Has the screen reader (TalkBack) announce a text; nothing happens when accessibility is off. */
class ScreenReader {
    fun speak(text: String?) {
        if (text.isNullOrEmpty()) return
        val am = H5Utils.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if (!am.isEnabled) return
        @Suppress("DEPRECATION")
        val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
        event.text.add(text)
        am.sendAccessibilityEvent(event)
    }
}
