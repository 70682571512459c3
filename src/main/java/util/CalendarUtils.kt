package util

import android.Manifest
import android.content.ContentValues
import android.provider.CalendarContract
import androidx.activity.ComponentActivity
import com.brarator.sme.core.pm.requestPermissions
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Adds an event to the device calendar. Result codes: 1 added, 0 failed (bad date or no calendar),
 * -1 permission denied.
 */
class CalendarUtils {
    class EventParams {
        var title: String? = null
        var startDate: String? = null
        var endDate: String? = null
        var alertBody: String? = null
        var location: String? = null
        var allDay: Boolean = false
        var hasAlarm: Boolean = false
    }

    fun addEvent(activity: ComponentActivity, params: EventParams, onResult: (Int) -> Unit) {
        activity.requestPermissions(
            arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        ) { granted ->
            onResult(if (granted) insert(activity, params) else -1)
        }
    }

    private fun insert(activity: ComponentActivity, p: EventParams): Int {
        return try {
            // An all-day event is kept at UTC midnight of its dates, as the calendar provider wants.
            val zone = if (p.allDay) TimeZone.getTimeZone("UTC") else TimeZone.getDefault()
            val start = parseDate(p.startDate, zone) ?: return 0
            val end = parseDate(p.endDate, zone) ?: start
            val calendarId = activity.contentResolver.query(
                CalendarContract.Calendars.CONTENT_URI, arrayOf(CalendarContract.Calendars._ID),
                null, null, null
            )?.use { if (it.moveToFirst()) it.getLong(0) else null } ?: return 0
            val values = ContentValues().apply {
                put(CalendarContract.Events.CALENDAR_ID, calendarId)
                put(CalendarContract.Events.TITLE, p.title)
                put(CalendarContract.Events.DESCRIPTION, p.alertBody)
                put(CalendarContract.Events.EVENT_LOCATION, p.location)
                put(CalendarContract.Events.DTSTART, start)
                put(CalendarContract.Events.DTEND, end)
                put(CalendarContract.Events.ALL_DAY, if (p.allDay) 1 else 0)
                put(CalendarContract.Events.HAS_ALARM, if (p.hasAlarm) 1 else 0)
                put(CalendarContract.Events.EVENT_TIMEZONE, zone.id)
            }
            val uri = activity.contentResolver.insert(CalendarContract.Events.CONTENT_URI, values) ?: return 0
            if (p.hasAlarm) {
                val reminder = ContentValues().apply {
                    put(CalendarContract.Reminders.EVENT_ID, uri.lastPathSegment?.toLong())
                    put(CalendarContract.Reminders.MINUTES, 0)
                    put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
                }
                activity.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder)
            }
            1
        } catch (e: Exception) {
            0
        }
    }

    /** Epoch milliseconds, or "yyyy-MM-dd HH:mm:ss" / "yyyy-MM-dd HH:mm" / "yyyy-MM-dd" in the given zone. */
    private fun parseDate(s: String?, zone: TimeZone): Long? {
        val v = s?.trim() ?: return null
        v.toLongOrNull()?.let { return it }
        for (f in arrayOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd")) {
            try {
                return SimpleDateFormat(f, Locale.US).apply { isLenient = false; timeZone = zone }.parse(v)?.time
            } catch (e: Exception) {
            }
        }
        return null
    }
}
