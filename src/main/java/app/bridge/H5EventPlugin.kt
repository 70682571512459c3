package app.bridge

import android.content.Intent
import com.alipay.mobile.h5container.api.H5SimplePlugin
import com.alipay.mobile.nebula.activity.H5ActivityResultManager
import com.alipay.mobile.nebula.activity.OnH5ActivityResult

/**
 * A plugin that starts activities: each result goes to the receiver stored under its request code.
 */
open class H5EventPlugin : H5SimplePlugin(), OnH5ActivityResult {
    private val results: MutableMap<Int, OnH5ActivityResult> = HashMap()

    init {
        // The container hands H5Activity's results to this plugin; a result already taken by its
        // request code is not handed on twice.
        H5ActivityResultManager.getInstance().put(this)
    }

    fun activityResultMap(): MutableMap<Int, OnH5ActivityResult> = results

    override fun onRelease() {
        H5ActivityResultManager.getInstance().remove(this)
        results.clear()
        super.onRelease()
    }

    override fun onGetResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        results.remove(requestCode)?.onGetResult(requestCode, resultCode, intent)
    }
}
