/*
 * Base activity that starts a Nebula H5 app with fixed start options plus the given URL. After a
 * delay it runs an overridable hook and then finishes itself.
 */
package com.brarator.sme.core

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity
import com.mpaas.nebula.adapter.api.MPNebula

open class AppHomeActivity: ComponentActivity() {

    fun startH5HomeApp(appId: String, url: String, param: Bundle, delayMillisOnFinish: Long = 2000L) {
        param.putString("allowsBounceVertical", "NO")
        param.putBoolean("sb", false)
        param.putString("url", url)
        MPNebula.startApp(appId, param)

        // With the default delay, 2000 ms after startApp the hook runs first and the activity
        // finishes second, both on the main thread.
        Handler(Looper.getMainLooper()).postDelayed({
            startH5HomeAppOnFinishCallback()
            finish()
        }, delayMillisOnFinish)
    }
    protected open fun startH5HomeAppOnFinishCallback() {

    }

}
