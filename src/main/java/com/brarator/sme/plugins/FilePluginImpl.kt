/*
 * Serves file-related H5 bridge actions for web pages: encoding a file as a base64 data URI,
 * opening a local file in an external app, showing a PDF and saving a base64 image to the gallery.
 * encodeFile and openFile hand an anonymous FileOp to threadHelper, which runs it on a cached
 * thread pool through runFileOp; runFileOp turns any thrown exception into an errorCode result.
 * openPDF hands off to PdfLoader and reports through sendPdfResult. saveBase64ImageToGallery first
 * checks storage permission below Android Q, then saveBase64Img writes the image to the cache
 * directory and copies it to the gallery on an IO coroutine. Other actions go to the superclass,
 * and onPrepare registers the action names that FilePlugin lists.
 */
package com.brarator.sme.plugins

import logging.ErrorLogger
import android.Manifest
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.widget.Toast
import androidx.core.content.FileProvider
import app.bridge.BridgeResultBuilder
import app.bridge.sendBuilderResult
import app.bridge.sendSuccessMessage
import app.bridge.sendSuccessMessageWithData
import app.bridge.sendFailResult
import app.util.ImageFileUtils
import app.util.UriAccessor
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.framework.app.ui.BaseFragmentActivity
import com.alipay.mobile.framework.permission.RequestPermissionsResultCallback
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.alipay.mobile.h5container.api.H5SimplePlugin
import com.brarator.sme.core.plugin.H5PluginRegistrar
import com.brarator.sme.pdf.PdfLoader
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.MalformedURLException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FilePluginImpl : H5SimplePlugin() {

    companion object {
        /**
         * Codes that runFileOp sends under "errorCode"; only PARAMS_ERR is a constant, and the
         * rest are mutable vars.
         */
        private const val PARAMS_ERR = 13
        var NOT_FOUND_ERR = 1
        var SECURITY_ERR = 2
        var ENCODING_ERR = 5
        var NO_MODIFICATION_ALLOWED_ERR = 6
        var INVALID_MODIFICATION_ERR = 9
        var TYPE_MISMATCH_ERR = 11
        var PATH_EXISTS_ERR = 12
        var UNKNOWN_ERR = 1000
    }

    /**
     * Creates new threads as needed, so encodeFile and openFile requests can run at the same time,
     * and their replies are sent from worker threads.
     */
    private var threadPool: ExecutorService = Executors.newCachedThreadPool()

    /**
     * Turns fileUrl into a local file path, checks that the file exists and starts an ACTION_VIEW
     * intent for it, replying success or a failure message.
     */
    private fun _open(fileUrl: String, contentType: String?, title: String?, jsEvent: H5Event, callbackContext: H5BridgeContext){
        val activity = callbackContext.activity!!

        // If remapping or stripping throws, fileUrl is used unchanged as the file path.
        var path: String? = fileUrl
        try {
            val uriAccessor = UriAccessor(activity)
            val uri = uriAccessor.remapUri(Uri.parse(fileUrl))
            path = stripFileProtocol(uri.toString())
        } catch (e: Exception) {
            // keep the original path if it cannot be remapped
        }
        val file = File(path)
        if (file.exists()) {
            try {
                val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) FileProvider.getUriForFile(activity, activity.packageName + ".opener.provider", file) else Uri.fromFile(file)
                val intent = Intent(Intent.ACTION_VIEW)
                if (contentType == "application/vnd.android.package-archive") {
                    intent.setDataAndType(uri, contentType)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_GRANT_READ_URI_PERMISSION
                } else {
                    // Non-APK types always get a FileProvider URI, whatever the SDK level.
                    val uriForFile = FileProvider.getUriForFile(
                        activity,
                        activity.packageName + ".opener.provider",
                        file
                    )
                    intent.setDataAndType(
                        uriForFile, contentType
                    )
                    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                    // Every activity that can handle the intent is granted read and write access
                    // to the URI, so whichever app the user picks can open it.
                    val resInfoList = activity.packageManager
                        .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                    for (resolveInfo in resInfoList) {
                        val packageName = resolveInfo.activityInfo.packageName
                        activity.grantUriPermission(
                            packageName,
                            uriForFile,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                        )
                    }
                }

                // A non-empty title wraps the intent in a chooser that shows that title; otherwise
                // the system resolves the intent directly.
                if(!TextUtils.isEmpty(title)){
                    callbackContext.activity!!.startActivity(Intent.createChooser(intent, title))
                }else{
                    callbackContext.activity!!.startActivity(intent)
                }
                // Success means only that startActivity returned. Other exceptions propagate to
                // runFileOp and become error codes.
                callbackContext.sendSuccessMessage(jsEvent,"success")
            } catch (e: ActivityNotFoundException) {
                callbackContext.sendFailResult(jsEvent,"Activity not found: " + e.message)
            }
        } else {
            callbackContext.sendFailResult(jsEvent,"File not found")
        }
    }
    /**
     * A null result is reported as failure and any non-null string as success; the string itself
     * is not put into the reply.
     */
    private fun sendPdfResult(
        context: H5BridgeContext,
        event: H5Event,
        result: String?
    ){
        val resBuilder = BridgeResultBuilder(event)
        when (result) {
            null -> resBuilder.withFailure()
            else -> resBuilder.withSuccess()
        }
        context.sendBuilderResult(resBuilder)
    }
    private fun stripFileProtocol(uriString:String):String{
        if(uriString.startsWith("file://")){
            return uriString.substring(7)
        }else if(uriString.startsWith("content://")){
            return uriString.substring(10)
        }
        return uriString
    }

    /**
     * Returns at once; the FileOp sends its own reply later from a pool thread.
     */
    private fun threadHelper(rawArgs: JSONObject, callbackContext: H5BridgeContext, f: FileOp) {
        threadPool.execute { runFileOp(f, rawArgs, callbackContext) }
    }

    /**
     * Runs a file operation and maps a failure to an error code.
     *
     * @param f       File operation to run
     * @param rawArgs    arguments for file operation
     */
    private fun runFileOp(f: FileOp, rawArgs: JSONObject, callbackContext: H5BridgeContext) {
        try {
            f.run(rawArgs)
        } catch (e: Exception) {
            // Branch order matters: FileNotFoundException and MalformedURLException are both
            // IOException subclasses, so they must be tested before the IOException branch.
            // Without that, they would report INVALID_MODIFICATION_ERR.
            val map = JSONObject()
            if (e is EncodingException) {
                map.put("errorCode", ENCODING_ERR)
            } else if (e is FileNotFoundException) {
                map.put("errorCode", NOT_FOUND_ERR)
            } else if (e is FileExistsException) {
                map.put("errorCode", PATH_EXISTS_ERR)
            } else if (e is NoModificationAllowedException) {
                map.put("errorCode", NO_MODIFICATION_ALLOWED_ERR)
            } else if (e is InvalidModificationException) {
                map.put("errorCode", INVALID_MODIFICATION_ERR)
            } else if (e is MalformedURLException) {
                map.put("errorCode", ENCODING_ERR)
            } else if (e is IOException) {
                map.put("errorCode", INVALID_MODIFICATION_ERR)
            } else if (e is TypeMismatchException) {
                map.put("errorCode", TYPE_MISMATCH_ERR)
            } else if (e is JSONException) {
                map.put("errorCode", PARAMS_ERR)
            } else if (e is SecurityException) {
                map.put("errorCode", SECURITY_ERR)
            } else {
                // Only exceptions not matched above are logged; they are reported as UNKNOWN_ERR.
                ErrorLogger.log(e)
                map.put("errorCode", UNKNOWN_ERR)
            }
            callbackContext.sendBridgeResult(map)
        }
    }

    @SuppressLint("CheckResult")
    override fun handleEvent(event: H5Event, context: H5BridgeContext): Boolean {

        if(event.action.equals("encodeFile")){

            // event.param is dereferenced on the calling thread, so a missing param throws there,
            // before any work reaches the pool.
            threadHelper(event.param!!, context,object:FileOp{
                override fun run(rawArgs: JSONObject?) {
                    if(rawArgs!=null && rawArgs.containsKey("filePath")){
                        val filePath = rawArgs.getString("filePath")
                        // A missing key and an empty filePath both get the same "filePath is null"
                        // failure.
                        if(TextUtils.isEmpty(filePath)){
                            context.sendFailResult(event,"filePath is null")
                            return
                        }
                        val base64File = ImageFileUtils.toBase64DataUri(filePath,context.activity)
                        val result = JSONObject()
                        result["base64File"] = base64File
                        context.sendSuccessMessageWithData(event,"encode success",result)
                    }else{
                        context.sendFailResult(event,"filePath is null")
                    }
                }
            })
            return true
        }
        if(event.action.equals("openFile")){
            // A missing fileUrl makes the !! below throw NullPointerException inside runFileOp,
            // which matches no branch and is reported as UNKNOWN_ERR.
            threadHelper(event.param!!, context,object:FileOp{
                override fun run(rawArgs: JSONObject?) {
                    if(rawArgs!=null) {
                        _open(
                            rawArgs.getString("fileUrl")!!,
                            rawArgs.getString("contentType"),
                            rawArgs.getString("title"),
                            event,
                            context
                        )
                    }
                }
            })
            return true
        }

        if(event.action.equals("openPDF")){
            // Runs on the calling thread; PdfLoader calls back with a string or null, which
            // sendPdfResult maps to success or failure.
            val fileUrl = event.param.getString("url")
            val title = event.param.getString("title")
            PdfLoader.showPdf(event.activity,fileUrl,title){
                res -> sendPdfResult(context, event, res)
            }
            return true
        }

        if (event.action.equals("saveBase64ImageToGallery")) {
            val json = JSONObject()
            try {
                val currentapiVersion = Build.VERSION.SDK_INT
                // Only versions below Android Q need WRITE_EXTERNAL_STORAGE here; Q and later go
                // straight to saving.
                if (currentapiVersion < Build.VERSION_CODES.Q) {
                    if (event.activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) === PackageManager.PERMISSION_GRANTED) {
                        //具有权限
                        saveBase64Img(event, context)
                    } else { //没有权限

                        // Only BaseFragmentActivity takes a result callback. Request code 300 ties
                        // the callback to this request, and a denial replies result 0 and shows a
                        // toast.
                        if(event.activity is BaseFragmentActivity){
                            (event.activity as BaseFragmentActivity).requestPermissions(
                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                300,
                                object:RequestPermissionsResultCallback{
                                    override fun onRequestPermissionsResult(
                                        requestCode: Int,
                                        permissions: Array<out String>?,
                                        grantResults: IntArray?
                                    ) {
                                        if(requestCode == 300){
                                            if(grantResults != null && grantResults.isNotEmpty() && grantResults[0] === PackageManager.PERMISSION_GRANTED){
                                                saveBase64Img(event, context)
                                            }else{
                                                json.put("result", 0)
                                                context.sendBridgeResult(json)
                                                Toast.makeText(event.activity, "用户未授予存储权限",  Toast.LENGTH_LONG).show()
                                            }
                                        }
                                    }
                                }
                            )
                        }else{
                            // With no callback to wait for, the permission dialog is shown but
                            // result 0 is sent at once, so the page has to call again after the
                            // user grants access.
                            event.activity.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 300)

                            json.put("result", 0)
                            context.sendBridgeResult(json)
                        }
                    }
                } else {
                    saveBase64Img(event, context)
                }
            } catch (e: Exception) {
                // Any exception thrown while checking or requesting permission, or while saving on
                // this thread, is answered with result 0.
                e.printStackTrace()
                json.put("result", 0)
                context.sendBridgeResult(json)
            }
            return true
        } else {
            return super.handleEvent(event, context)
        }
    }

    override fun onPrepare(filter: H5EventFilter) {
        super.onPrepare(filter)
        // The filter gets exactly the action names FilePlugin lists, so that list and the branches
        // in handleEvent must match.
        val plugin = FilePlugin()
        H5PluginRegistrar.addActionsFromArray(
            filter,
            plugin.actions()
        )
    }

    /**
     * 保存base64图片
     */
    fun saveBase64Img(
        event: H5Event,
        callbackContext: H5BridgeContext
    ) {
        val outputJson = JSONObject()
        val params = event.param
        val content = params.getString("content")//图片内容
        var fileName = params.getString("fileName") //图片名称
        // Empty content replies result 0 right away, before any file is touched.
        if (TextUtils.isEmpty(content)) {
            outputJson.put("result", 0)
            callbackContext.sendBridgeResult(outputJson)
            return
        }
        if (TextUtils.isEmpty(fileName)) { //如果没有，默认为： 自定义创建名称
            // Example of the default name: "img1700000000000.png", made from the current time in
            // milliseconds.
            fileName = "img" + System.currentTimeMillis() + ".png"
        }
        var base64 = content
        try { //除去base64的格式前缀，至精髓部分
            // Drops a data URI prefix: "data:image/png;base64,iVBOR..." keeps only "iVBOR...".
            // With no comma, indexOf gives -1 and substring(0) keeps the whole string.
            val index = base64!!.indexOf(",")
            base64 = base64.substring(index + 1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val context = event.activity.applicationContext
        val path = context.cacheDir //获取缓存路径
        val imgDir = File(path, "imgs") //当前目录为父目录，在此创建一个子目录
        if (!imgDir.exists()) { //没有这个文件夹则创建
            imgDir.mkdirs()
        }
        val imgFile = File(imgDir, fileName)
        // Rejects names that resolve outside imgs. "../x.png" resolves to cacheDir/x.png, which
        // does not start with the imgs path plus a separator, so it gets result 0.
        if (!imgFile.canonicalPath.startsWith(imgDir.canonicalPath + File.separator)) {
            outputJson.put("result", 0)
            callbackContext.sendBridgeResult(outputJson)
            return
        }
        //开协程 在IO线程中进行耗时操作
        CoroutineScope(Dispatchers.IO).launch {
            launch(Dispatchers.IO) {
                var downOk = true //文件写入成功标志
                var outputStream: FileOutputStream? = null
                try {
                    // An existing file with the same name is deleted and replaced.
                    if (imgFile.exists()) { //已有，先删除在建
                        imgFile.delete()
                    }
                    imgFile.createNewFile()
                    outputStream = FileOutputStream(imgFile)
                    // Malformed base64 makes decode throw, which sets downOk to false.
                    val decode = Base64.decode(base64, Base64.NO_WRAP)
                    outputStream.write(decode)
                } catch (e: Exception) {
                    downOk = false //写入失败
                    e.printStackTrace()
                } finally {
                    outputStream?.close()
                }
                // The gallery copy is tried even when the write failed; the reply is 1 only when
                // both the write and the copy succeed.
                val isSaveOk: Boolean = ImageFileUtils.saveImageToGallery(
                    context,
                    imgFile,
                    imgFile.name
                )
                callbackContext.sendBridgeResult(
                    "result",
                    if (isSaveOk && downOk) 1 else 0
                ) //失败 0， 成功 1
            }
        }
    }

    /**
     * The work run on the pool for encodeFile and openFile; whatever run throws is mapped to an
     * error code by runFileOp.
     */
    internal interface FileOp {
        fun run(args: JSONObject?)
    }

}
