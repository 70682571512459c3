package phone

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import com.brarator.sme.core.ErrorInfo
import com.brarator.sme.core.PluginCallback
import com.brarator.sme.core.pm.requestPermission

/** Places a phone call after asking for CALL_PHONE; success(1) once the call is started. */
class PhoneCaller {
    fun call(activity: Activity?, number: String?, callback: PluginCallback<Int>) {
        if (activity !is ComponentActivity || number.isNullOrBlank()) {
            callback.error(ErrorInfo("-1", "no activity or number"))
            return
        }
        activity.requestPermission(Manifest.permission.CALL_PHONE) { granted ->
            if (!granted) {
                callback.error(ErrorInfo("-1", "no permission"))
                return@requestPermission
            }
            try {
                activity.startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number.trim())))
                callback.success(1)
            } catch (e: ActivityNotFoundException) {
                callback.error(ErrorInfo("0", e.message))
            }
        }
    }
}
