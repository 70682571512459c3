/*
 * Declares the three photo and file actions and supplies AGTakePhotoImpl to handle them.
 */
package com.brarator.sme.plugins

import app.bridge.H5PluginProvider

class AGTakePhoto : H5PluginProvider {
    override fun actions(): Array<String> = arrayOf("AGTakePhoto","AGSelectPhoto","AGSelectFile")
    override fun h5Class(): Any = AGTakePhotoImpl()
}
