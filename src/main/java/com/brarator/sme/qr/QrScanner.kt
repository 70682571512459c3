package com.brarator.sme.qr

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import java.util.concurrent.atomic.AtomicInteger

/**
 * Opens the scan screen ([CustomScanActivity]) and gives back the decoded text as the data URI of the result
 * intent. Cancel gives (false, null); a picture without a code gives (true, null).
 */
class QrScanner private constructor() {
    fun interface ScanCallback {
        fun onScanResult(success: Boolean, data: Intent?)
    }

    private var description: String? = null

    fun setScanDescription(description: String?): QrScanner {
        this.description = description
        return this
    }

    fun startScan(activity: Activity?, callback: ScanCallback) {
        val host = activity as? ComponentActivity
        if (host == null) {
            callback.onScanResult(false, null)
            return
        }
        val intent = Intent(host, CustomScanActivity::class.java)
            .putExtra(CustomScanActivity.EXTRA_DESCRIPTION, description ?: "")
        lateinit var launcher: ActivityResultLauncher<Intent>
        launcher = host.activityResultRegistry.register(
            "qr_scan#" + counter.getAndIncrement(),
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            launcher.unregister()
            if (result.resultCode != Activity.RESULT_OK) {
                callback.onScanResult(false, null)
            } else {
                val text = result.data?.getStringExtra(EXTRA_RESULT)
                callback.onScanResult(true, if (text.isNullOrEmpty()) null else Intent().setData(Uri.parse(text)))
            }
        }
        try {
            launcher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            launcher.unregister()
            callback.onScanResult(true, null)
        }
    }

    companion object {
        const val EXTRA_RESULT = "SCAN_RESULT"
        private val counter = AtomicInteger()

        @JvmStatic
        fun create(): QrScanner = QrScanner()
    }
}
