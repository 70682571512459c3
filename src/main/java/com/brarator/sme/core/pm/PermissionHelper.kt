package com.brarator.sme.core.pm

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.alipay.mobile.nebula.util.H5Utils

/** Permission checks against the application, and the set a request really has to ask for on this API level. */
object PermissionHelper {
    @JvmStatic
    fun isPermissionGranted(permission: String): Boolean =
        expandPermissions(arrayOf(permission)).all {
            ContextCompat.checkSelfPermission(H5Utils.getContext(), it) == PackageManager.PERMISSION_GRANTED
        }

    /**
     * Storage write is not granted from Android 10 on (scoped storage), so it is dropped; storage read
     * becomes the media permissions from Android 13; fine location also asks for coarse.
     */
    @JvmStatic
    fun expandPermissions(permissions: Array<String>): Array<String> {
        val out = LinkedHashSet<String>()
        for (p in permissions) {
            when {
                p == Manifest.permission.WRITE_EXTERNAL_STORAGE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {}
                p == Manifest.permission.READ_EXTERNAL_STORAGE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                    out.add(Manifest.permission.READ_MEDIA_IMAGES)
                    out.add(Manifest.permission.READ_MEDIA_VIDEO)
                }
                p == Manifest.permission.ACCESS_FINE_LOCATION -> {
                    out.add(p)
                    out.add(Manifest.permission.ACCESS_COARSE_LOCATION)
                }
                else -> out.add(p)
            }
        }
        return out.toTypedArray()
    }
}
