/*
 * Extension functions that request runtime permissions from a ComponentActivity and report one
 * granted flag. The input is first expanded by PermissionHelper. If every permission is already
 * granted, the callback runs at once with true. Otherwise a one-off launcher is registered under a
 * unique key and launched, then unregistered after its result or when the activity is destroyed.
 */
package com.brarator.sme.core.pm

import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.atomic.AtomicInteger
import kotlin.properties.Delegates

/**
 * Shared by all activities, so each registered key is unique within the process.
 */
private val requestCounter = AtomicInteger()

fun ComponentActivity.requestPermission(
    permission: String,
    onResult: (Boolean) -> Unit
) = requestPermissions(arrayOf(permission), onResult)

fun ComponentActivity.requestPermissions(
    permissionsInput: Array<String>,
    onResult: (Boolean) -> Unit
) {
    // An empty expanded list skips the loop and reports true.
    val permissions = PermissionHelper.expandPermissions(permissionsInput)
    for (p in permissions) {
        if (ContextCompat.checkSelfPermission(
                this,
                p
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Delegates.notNull lets the result callback refer to the launcher before the
            // assignment finishes. It is read only after registration returns.
            var launcher: ActivityResultLauncher<Array<String>> by Delegates.notNull()
            // Each call takes a fresh key, for example activity_rq#0 and then activity_rq#1, so
            // overlapping requests do not share a registry entry.
            launcher = activityResultRegistry.register(
                nextRequestKey(),
                ActivityResultContracts.RequestMultiplePermissions()
            ) { result ->
                onPermissionResult(onResult, launcher, result)
            }
            // If the activity is destroyed before a result arrives, the observer unregisters the
            // launcher and then removes itself.
            lifecycle.addObserver(
                object : LifecycleEventObserver {
                    override fun onStateChanged(
                        source: LifecycleOwner,
                        event: Lifecycle.Event
                    ) {
                        if (event == Lifecycle.Event.ON_DESTROY) {
                            launcher.unregister()
                            this@requestPermissions.lifecycle.removeObserver(this)
                        }
                    }
                }
            )
            // The whole expanded array is requested, including permissions already granted. The
            // return means onResult runs only from the result callback.
            launcher.launch(permissions)
            return
        }
    }
    onResult(true)
}

private fun onPermissionResult(
    onResult: (Boolean) -> Unit,
    launcher: ActivityResultLauncher<Array<String>>,
    result: Map<String, Boolean>
) {
    // True only if every entry is granted. An empty result map gives false.
    onResult(result.isNotEmpty() && result.values.all { it })
    // Each launcher serves one request, so it is released once its result has been delivered.
    launcher.unregister()
}

private fun nextRequestKey(): String = "activity_rq#${requestCounter.getAndIncrement()}"
