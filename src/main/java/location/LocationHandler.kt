package location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.bridge.BridgeResultBuilder
import app.bridge.sendBuilderResult
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.brarator.sme.core.pm.requestPermission

/**
 * IMlocation: asks for location permission, then answers {latitude, longitude, accuracy} from the
 * newest last-known fix, or from one fresh update when there is none. Denied: code -1; no provider: 0.
 */
class LocationHandler(private val event: H5Event, private val context: H5BridgeContext) {

    fun start() {
        val activity = event.activity as? ComponentActivity
        if (activity == null) {
            fail(0, "no activity")
            return
        }
        activity.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION) { granted ->
            if (granted) locate(activity) else fail(-1, "no permission")
        }
    }

    @SuppressLint("MissingPermission")
    private fun locate(activity: ComponentActivity) {
        val lm = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val providers = lm.getProviders(true)
        val last = providers.mapNotNull { lm.getLastKnownLocation(it) }.maxByOrNull { it.time }
        if (last != null) {
            answer(last)
            return
        }
        val provider = providers.firstOrNull { it != LocationManager.PASSIVE_PROVIDER }
        if (provider == null) {
            fail(0, "location unavailable")
            return
        }
        lateinit var observer: LifecycleEventObserver
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                lm.removeUpdates(this)
                activity.lifecycle.removeObserver(observer)
                answer(location)
            }

            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
            override fun onProviderEnabled(provider: String) {}
            override fun onProviderDisabled(provider: String) {
                lm.removeUpdates(this)
                activity.lifecycle.removeObserver(observer)
                fail(0, "location unavailable")
            }
        }
        observer = LifecycleEventObserver { _, lifecycleEvent ->
            if (lifecycleEvent == Lifecycle.Event.ON_DESTROY) {
                lm.removeUpdates(listener)
                fail(0, "location unavailable")
            }
        }
        activity.lifecycle.addObserver(observer)
        lm.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper())
    }

    private fun answer(location: Location) {
        val data = JSONObject()
        data["latitude"] = location.latitude
        data["longitude"] = location.longitude
        data["accuracy"] = location.accuracy
        context.sendBuilderResult(BridgeResultBuilder(event).withSuccess().withData(data))
    }

    private fun fail(code: Int, msg: String) {
        context.sendBuilderResult(BridgeResultBuilder(event).withResultCode(code).withMessage(msg))
    }
}
