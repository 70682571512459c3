/*
 * Declares four file actions, such as encodeFile and openPDF, and supplies FilePluginImpl to
 * handle them.
 */
package com.brarator.sme.plugins

import app.bridge.H5PluginProvider

class FilePlugin : H5PluginProvider {
    override fun actions(): Array<String> = arrayOf(
        "encodeFile",
        "saveBase64ImageToGallery",
        "openFile",
        "openPDF"
    )

    override fun h5Class(): Any = FilePluginImpl()
}
