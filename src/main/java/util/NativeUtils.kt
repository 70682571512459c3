package util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import java.io.File

/** Opening other apps by URL scheme and the system share sheet. */
object NativeUtils {
    /** Opens the app that handles [scheme], with [param] as extras; false when none does. */
    @JvmStatic
    fun openAppWithScheme(activity: Activity, scheme: String?, param: JSONObject?): Boolean {
        if (scheme.isNullOrEmpty()) return false
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(scheme))
        param?.keys?.forEach { intent.putExtra(it, param.getString(it)) }
        return try {
            activity.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }

    @JvmStatic
    fun shareNative(activity: Activity?, title: String?, url: String?) {
        activity ?: return
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, title)
            .putExtra(Intent.EXTRA_TEXT, url)
        activity.startActivity(Intent.createChooser(intent, title))
    }

    /** Shares the text (message and url) and the local files listed by path. */
    @JvmStatic
    fun socialShare(activity: Activity?, subject: String?, url: String?, files: JSONArray?, msg: String?) {
        activity ?: return
        val uris = ArrayList<Uri>()
        files?.forEach { f ->
            val path = f?.toString()?.removePrefix("file://") ?: return@forEach
            val file = File(path)
            if (file.isFile) {
                uris.add(FileProvider.getUriForFile(activity, activity.packageName + ".opener.provider", file))
            }
        }
        val text = listOfNotNull(msg, url).filter { it.isNotEmpty() }.joinToString("\n")
        val intent = if (uris.size > 1) {
            Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris).setType("*/*")
        } else if (uris.size == 1) {
            Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0]).setType("*/*")
        } else {
            Intent(Intent.ACTION_SEND).setType("text/plain")
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, text)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, subject))
    }
}
