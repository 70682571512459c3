/*
 * Handles the three actions by building a handler, storing it in activityResultMap() under its
 * requestCode and then starting a camera capture, an image pick or a file pick through it. Camera
 * capture first asks for the CAMERA permission and, if it is refused, sends error code -1 to the
 * page. Each matched action returns true at once, and any result comes later. onPrepare registers
 * the names AGTakePhoto declares.
 */
package com.brarator.sme.plugins

import androidx.activity.ComponentActivity
import app.bridge.H5EventPlugin
import app.bridge.sendErrorResult
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.brarator.sme.core.pm.requestPermissions
import com.brarator.sme.core.plugin.H5PluginRegistrar
import com.brarator.sme.photo.ImagePickHandler
import com.brarator.sme.photo.PhotoCaptureHandler

class AGTakePhotoImpl : H5EventPlugin() {

    override fun handleEvent(event: H5Event, context: H5BridgeContext): Boolean {
        if (event.action == "AGTakePhoto") {
            val activity = context.activity as ComponentActivity?

            activity?.requestPermissions(arrayOf(android.Manifest.permission.CAMERA)) { grant ->
                if (grant) {
                    val handler = PhotoCaptureHandler(event, context)
                    // The handler is registered under its request code before capture() starts,
                    // the same order the pick branches keep.
                    activityResultMap()[handler.requestCode] = handler
                    handler.capture()
                } else {
                    context.sendErrorResult(event, -1, "need camera permission")
                }
            }
            return true
        } else if(event.action == "AGSelectPhoto"){
            val handler = ImagePickHandler(event, context)
            activityResultMap()[handler.requestCode] = handler
            handler.pickImage()
            return true
        }else if(event.action == "AGSelectFile"){
            // File selection reuses ImagePickHandler and differs from photo selection only in
            // calling pickAnyFile.
            val handler = ImagePickHandler(event, context)
            activityResultMap()[handler.requestCode] = handler
            handler.pickAnyFile()
            return true
        }

        return super.handleEvent(event, context)
    }

    override fun onPrepare(filter: H5EventFilter?) {
        super.onPrepare(filter)
        H5PluginRegistrar.addActionsFromArray(filter,AGTakePhoto().actions())
    }
}
