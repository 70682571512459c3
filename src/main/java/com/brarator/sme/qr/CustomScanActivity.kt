package com.brarator.sme.qr

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.net.Uri
import android.os.Bundle
import android.view.TextureView
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import com.brarator.sme.qr.databinding.ActivityCustomScanBinding
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.LuminanceSource
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import logging.ErrorLogger

/**
 * The scan screen (activity_custom_scan with view_scan's window): the camera preview is decoded frame by frame
 * inside the scan window, and the gallery button decodes a picked picture. A found text comes back as
 * [QrScanner.EXTRA_RESULT] with RESULT_OK; a picture without a code gives RESULT_OK and no text; back cancels.
 */
class CustomScanActivity : ComponentActivity(), TextureView.SurfaceTextureListener, Camera.PreviewCallback {
    private lateinit var binding: ActivityCustomScanBinding
    private var camera: Camera? = null
    private val decoding = AtomicBoolean()
    private val worker = Executors.newSingleThreadExecutor()

    private val pickPicture = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) {
            worker.execute {
                val text = decodePicture(uri)
                runOnUiThread { finishWith(text) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCustomScanBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.tvScanContent.text = intent.getStringExtra(EXTRA_DESCRIPTION) ?: ""
        binding.scanView.findViewById<View>(R.id.back)?.setOnClickListener { finish() }
        binding.gallery.setOnClickListener { pickPicture.launch("image/*") }
        binding.surfaceView.surfaceTextureListener = this
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        try {
            camera = Camera.open()?.apply {
                setDisplayOrientation(90)
                setPreviewTexture(surface)
                setPreviewCallback(this@CustomScanActivity)
                startPreview()
            }
            binding.scanView.onStartScan()
        } catch (e: Exception) {
            ErrorLogger.log(e)
            releaseCamera()
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        releaseCamera()
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

    /** Decodes one preview frame at a time, cropped to the scan window when it lies inside the frame. */
    override fun onPreviewFrame(data: ByteArray, cam: Camera) {
        if (!decoding.compareAndSet(false, true)) return
        val size = cam.parameters.previewSize
        val metrics = resources.displayMetrics
        // Sizes in the preview's own (landscape) frame; the window comes back as left, top, width, height.
        val r = binding.scanView.getScanRect(cam, metrics.widthPixels, metrics.heightPixels)
        val source = if (r != null && r.left >= 0 && r.top >= 0 && r.right > 0 && r.bottom > 0 &&
            r.left + r.right <= size.width && r.top + r.bottom <= size.height) {
            PlanarYUVLuminanceSource(data, size.width, size.height, r.left, r.top, r.right, r.bottom, false)
        } else {
            PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false)
        }
        worker.execute {
            val text = decode(source)
            runOnUiThread { if (text != null && camera != null) finishWith(text) }
            decoding.set(false)
        }
    }

    private fun decodePicture(uri: Uri): String? = try {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) sample *= 2
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }?.let { bitmap ->
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            decode(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))
        }
    } catch (e: Exception) {
        ErrorLogger.log(e)
        null
    }

    private fun decode(source: LuminanceSource): String? = try {
        QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source)), mapOf(DecodeHintType.TRY_HARDER to true)).text
    } catch (e: ReaderException) {
        null
    }

    private fun finishWith(text: String?) {
        setResult(RESULT_OK, Intent().putExtra(QrScanner.EXTRA_RESULT, text))
        finish()
    }

    private fun releaseCamera() {
        camera?.apply {
            setPreviewCallback(null)
            stopPreview()
            release()
        }
        camera = null
        binding.scanView.onStopScan()
    }

    override fun onResume() {
        super.onResume()
        val surface = binding.surfaceView.surfaceTexture
        if (camera == null && binding.surfaceView.isAvailable && surface != null) {
            onSurfaceTextureAvailable(surface, binding.surfaceView.width, binding.surfaceView.height)
        }
    }

    override fun onPause() {
        releaseCamera()
        super.onPause()
    }

    override fun onDestroy() {
        releaseCamera()
        worker.shutdown()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_DESCRIPTION = "scanDescription"
        private const val MAX_SIDE = 1024
    }
}
