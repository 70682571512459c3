/*
 * Copies the content behind a content Uri into a local cache file named after the provider's
 * display name, and reports the resulting path. fetchAsync runs notifyFetchResult on a new thread.
 * That calls resolveCachedFile, which picks cacheDir or an app-specific external "fileCache"
 * directory, asks queryDisplayName for a name, and copies through copyUriToFile and copyStream.
 * The outcome reaches the writer as a "success" key with the path or a "failed" key with null.
 */
package com.brarator.sme.core.cache

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.text.TextUtils
import logging.ErrorLogger
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object UriFileCache {
    // Setting a directory creates it and deletes the files it already holds.
    var cacheDir: File? = null
        set(value) {
            field = value
            if (value != null) {
                // A path that is an existing regular file is stored but neither created nor
                // cleared. Only entries one level deep are deleted, and non-empty subdirectories
                // stay because File.delete fails on them.
                if (!value.isFile) {
                    value.mkdirs()
                    val files = value.listFiles()
                    if (files?.isNotEmpty() == true) {
                        for (file in files) {
                            file.delete()
                        }
                    }
                }
            }
        }

    private fun notifyFetchResult(writer: CacheEntryWriter, context: Context, uri: Uri) {
        try {
            val filePath = resolveCachedFile(context, uri)
            // A path whose file does not exist after the copy is reported as failed, for example
            // when copyUriToFile deleted it after an error. Any exception while resolving is also
            // reported as failed.
            if (filePath != null && !File(filePath).exists()) {
                writer.put("failed", null)
                return
            }
            writer.put("success", filePath)
        } catch (e: Exception) {
            writer.put("failed", null)
        }
    }

    fun copyUriToFile(context: Context, uri: Uri?, targetFile: File?) {
        try {
            val resolver = context.contentResolver
            // A provider that returns no stream ends the method before targetFile is opened, so no
            // file is created.
            val inStream = resolver.openInputStream(uri!!) ?: return
            val outStream = FileOutputStream(targetFile)
            copyStream(inStream, outStream)
            inStream.close()
            outStream.close()
        } catch (e: Exception) {
            // On any failure the partly written target is removed, so a truncated file is not left
            // in the cache.
            targetFile?.delete()
            ErrorLogger.log(e)
        }
    }

    @Throws(IOException::class)
    fun copyStream(input: InputStream?, output: OutputStream?): Int {
        // The 2048-byte array serves as the copy buffer and also sets the size of both buffered
        // wrappers.
        val buffer = ByteArray(2048)
        val bufInput = BufferedInputStream(input, buffer.size)
        val bufOutput = BufferedOutputStream(output, buffer.size)
        var total = 0
        try {
            var bytesRead: Int
            while ((bufInput.read(buffer, 0, buffer.size).also { bytesRead = it }) != -1) {
                bufOutput.write(buffer, 0, bytesRead)
                total += bytesRead
            }
            bufOutput.flush()
        } finally {
            // Both streams are closed even when copying fails, each in its own try, so an error
            // closing the output still lets the input close. Closing the wrappers also closes the
            // streams passed in.
            try {
                bufOutput.close()
            } catch (ignored: Exception) {
            }
            try {
                bufInput.close()
            } catch (ignored: Exception) {
            }
        }
        return total
    }

    fun queryDisplayName(context: Context, uri: Uri?): String? {
        if (uri == null) {
            return null
        }
        context.contentResolver.query(uri, null, null, null, null)!!.use { cursor ->
            val nameIdx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            // Only the first row's display name is read, and a cursor with no rows gives null.
            if (cursor.moveToFirst()) {
                return cursor.getString(nameIdx)
            }
        }
        return null
    }

    /**
     * Returns the absolute path of the cache file, or null when the provider gives no display
     * name. For example, a Uri named "report.pdf" becomes <dir>/report.pdf and overwrites any
     * earlier file of that name.
     */
    fun resolveCachedFile(context: Context, uri: Uri?): String? {
        var cacheDirEx = cacheDir
        if (cacheDirEx == null) {
            // Without a configured cacheDir the external app directory is used. This fallback is
            // not stored in cacheDir, so the setter never clears it.
            cacheDirEx = context.getExternalFilesDir("fileCache")
            try {
                if (!cacheDirEx!!.exists()) {
                    cacheDirEx.mkdirs()
                }
            } catch (ignored: Exception) {
            }
        }
        val filename = queryDisplayName(context, uri)
        if (!TextUtils.isEmpty(filename)) {
            // Only the last path segment of the provider's name is used, so the file stays in the cache directory.
            val cached = File(cacheDirEx.toString() + File.separator + File(filename).name)
            copyUriToFile(context, uri, cached)
            return cached.absolutePath
        }
        return null
    }

    /**
     * A null writer skips the work entirely. Otherwise the copy and the writer callback run on a
     * new thread, not the caller's.
     */
    fun fetchAsync(context: Context, uri: Uri, writer: CacheEntryWriter?) {
        if (writer == null) {
            return
        }
        try {
            Thread { notifyFetchResult(writer, context, uri) }.start()
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }
}
