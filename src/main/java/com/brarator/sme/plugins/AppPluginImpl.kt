/*
 * Serves named bridge actions sent from H5 pages: handleEvent compares event.action against each
 * supported name, does the native work and replies through the bridge context. It returns true for
 * each handled action and passes unknown actions to the superclass. Several actions reply later
 * rather than before returning: permission prompts, the contact picker's activity result, a worker
 * thread and a calendar callback. Those replies are tied to the captured event and context, not to
 * the return value. The MIME and URI-type helpers classify a URI by its scheme and supply the type
 * when a file URI is opened for viewing.
 */
package com.brarator.sme.plugins

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.provider.ContactsContract
import android.text.TextUtils
import android.util.Base64
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import androidx.activity.ComponentActivity
import app.bridge.BridgeResultBuilder
import app.bridge.H5EventPlugin
import app.bridge.registerEventFilter
import app.bridge.sendBuilderResult
import app.bridge.sendErrorResult
import app.bridge.sendSuccessMessage
import app.bridge.sendSuccessMessageWithData
import app.bridge.sendFailResult
import app.bridge.sendSuccessResultWithData
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.alipay.mobile.nebula.activity.OnH5ActivityResult
import com.brarator.sme.core.pm.PermissionHelper
import com.brarator.sme.core.pm.requestPermission
import com.brarator.sme.phone.ContactInfoModel
import com.brarator.sme.phone.DeviceInfo
import contacts.ContactsHelper
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import location.LocationHandler
import logging.ErrorLogger
import navigation.ActivityNavigator
import app.util.AppPreferences
import util.CalendarUtils
import util.ClipboardUtils
import app.util.FingerprintUtils
import util.NativeUtils

/**
 * Registered as an H5 event plugin. Its only state is the shared companion members, so each
 * handleEvent call works only from the event and bridge context it is given.
 */
class AppPluginImpl : H5EventPlugin() {

    /**
     * Integer codes returned by getUriType and switched on by getMimeType. URI_TYPE_UNKNOWN covers
     * any scheme not listed.
     */
    companion object {
        const val URI_TYPE_UNKNOWN = -1
        const val URI_TYPE_FILE = 0
        const val URI_TYPE_ASSET = 1
        const val URI_TYPE_CONTENT = 2
        const val URI_TYPE_RESOURCE = 3
        const val URI_TYPE_DATA = 4
        const val URI_TYPE_HTTP = 5
        const val URI_TYPE_HTTPS = 6

        /**
         * Held in the companion, so one navigator instance is shared by every plugin instance. The
         * openIndexPage action uses it.
         */
        val actManager = ActivityNavigator()

    }

    /**
     * Builds a fresh view intent on each call, so openInBrowser can set a different target package
     * on each copy without affecting the others.
     */
    private fun getBrowserIntent(uri: Uri): Intent {
        val intents: Intent
        intents = Intent(Intent.ACTION_VIEW)
        intents.setData(uri)
        return intents
    }

    /**
     * Returns the contact-permission dialog texts in a fixed order: positive button, negative
     * button, title, message. getContacts reads them by index 0 to 3, so any reordering here must
     * be mirrored there. Language codes are compared case-insensitively. Any other code, including
     * an empty one, falls back to English.
     */
    private fun getConcatsMessage(language: String): Array<String> {
        var positive: String
        var negative: String
        var title: String
        var message: String
        when {
            "tc".equals(language,true) -> {
                title = "聯繫人讀取權限"
                message = "請於手機設定內允許我們提取你的通訊錄。手機號碼/電郵地址只用作處理是次小額轉賬至非登記收款人之用。"
                positive = "開啟"
                negative = "關閉"
            }
            "sc".equals(language,true) -> {
                title = "联系人读取权限"
                message = "请於手机设定内允许我们提取你的通讯录。手机号码/电邮地址只用作处理是次小额转账至非登记收款人之用。"
                positive = "开启"
                negative = "关闭"
            }
            else -> {
                title = "Read Contacts Permission"
                message = "Please enable contact list access permission in your phone setting. The information will be used for handling the usage of small-value funds transfer to non-registered account only."
                positive = "Enabled"
                negative = "Close"
            }

        }
        return arrayOf(positive, negative, title, message)
    }

    /**
     * Reads a data URI's media type from the part before the first comma. For
     * data:image/png;base64,AAA that part is image/png;base64, and splitting on semicolons yields
     * image/png. For data:,hello the part is empty, so the split leaves one empty string,
     * dropLastWhile removes it and firstOrNull returns null. A URI with no comma also gives null.
     */
    private fun getDataUriMimeType(uri: Uri): String? {
        val spec = uri.schemeSpecificPart
        val comma = spec.indexOf(',')
        if (comma == -1) {
            return null
        }
        val mediaPart = spec.substring(0, comma)
        return mediaPart.split(";").dropLastWhile { it.isEmpty() }.firstOrNull()
    }

    /**
     * Takes the text after the last dot as the extension, or the whole path when there is no dot.
     * The extension is then lowercased in the default locale.
     */
    private fun getMimeTypeFromPath(path: String): String? {
        val lastDot = path.lastIndexOf('.')
        val extension = if (lastDot == -1) path else path.substring(lastDot + 1)
        val sMimeTypeMap =
            MimeTypeMap.getSingleton()
        val imageType: String?
        when (val lowerExtension = extension.lowercase(Locale.getDefault())) {
            "3ga" -> {
                imageType = "audio/3gpp"
            }
            "js" -> {
                imageType = "text/javascript"
            }
            else -> {
                imageType = sMimeTypeMap.getMimeTypeFromExtension(lowerExtension)
            }
        }
        return imageType
    }


    /**
     * 获取文件的 mime-type
     */
    fun getMimeType(uri: Uri): String? {
        // Only the HTTP branch writes this value. It stays null if the request throws.
        var remoteMimeType: String? = null
        val uriType = getUriType(uri)
        // Each listed case returns directly, so the final return null is reached only for a code
        // outside the listed constants.
        when (uriType) {
            URI_TYPE_FILE -> {
                // Asset and plain file URIs both resolve by path extension. The non-null assertion
                // relies on file URIs carrying a path.
                return getMimeTypeFromPath(uri.path!!)
            }
            URI_TYPE_ASSET -> {
                return getMimeTypeFromPath(uri.path!!)
            }
            // Content URIs are passed to the application's content resolver, which reports the
            // type registered by the providing app, or null.
            URI_TYPE_CONTENT -> return LauncherApplicationAgent.getInstance().getApplicationContext().contentResolver.getType(uri)
            URI_TYPE_DATA -> return getDataUriMimeType(uri)
            // Remote URIs are resolved with a HEAD request, so only headers are fetched. The
            // connection opens when the header is read. The Content-Type value is cut at its first
            // semicolon, so text/html; charset=utf-8 gives text/html. An IOException leaves the
            // result null.
            URI_TYPE_HTTP, URI_TYPE_HTTPS -> {
                try {
                    val connection = URL(uri.toString())
                        .openConnection() as HttpURLConnection
                    connection.doInput = false
                    connection.requestMethod = "HEAD"
                    remoteMimeType = connection.getHeaderField("Content-Type")
                    remoteMimeType = remoteMimeType?.split(";")?.dropLastWhile { it.isEmpty() }?.toTypedArray()?.get(0)
                } catch (e: IOException) {
                }

                return remoteMimeType
            }
            URI_TYPE_UNKNOWN -> return null
            URI_TYPE_RESOURCE -> return null

        }

        return null

    }

    fun getUriType(uri: Uri): Int {
        val scheme = uri.scheme
        if ("content".equals(scheme,true)) {
            return URI_TYPE_CONTENT
        }
        if ("android.resource".equals(scheme,true)) {
            return URI_TYPE_RESOURCE
        }
        if ("file".equals(scheme,true)) {
            return if (uri.path!!.startsWith("/android_asset/")) URI_TYPE_ASSET else URI_TYPE_FILE
        }
        if ("data".equals(scheme,true)) {
            return URI_TYPE_DATA
        }
        if ("http".equals(scheme,true)) {
            return URI_TYPE_HTTP
        }
        return if ("https".equals(scheme,true)) {
            URI_TYPE_HTTPS
        } else URI_TYPE_UNKNOWN
    }

    /**
     * Dispatches on event.action through an if-else chain. Every matched branch returns true to
     * mark the event consumed, even when its reply is sent later from a callback. Unmatched
     * actions go to the superclass.
     */
    override fun handleEvent(event: H5Event, context: H5BridgeContext): Boolean {
        if (event.action == "checkAppAvailability") {
            // An app counts as available when the package manager can build a launch intent for
            // the package. The reply carries result code 1 if so, otherwise 0.
            val packageName = event.param.getString("package_name")
            val packageManager = event.activity.packageManager
            val intent = packageManager.getLaunchIntentForPackage(packageName)
            val result = BridgeResultBuilder(event)
                .withResultCode(if (intent != null) 1 else 0)

            context.sendBuilderResult(result)
            return true
        } else if (event.action == "openExternalApp") {
            val params = event.param
            val packageName = params.getString("package_name")
            // Optional object. Every key in it is copied onto the launch intent as a string extra.
            val jsonParam = params.getJSONObject("param")

            // A non-empty package_name takes priority. url_scheme is used only when package_name
            // is empty or missing.
            if(!TextUtils.isEmpty(packageName)){
                val packageManager = event.activity.packageManager
                val intent = packageManager.getLaunchIntentForPackage(packageName)
                if (intent != null) {
                    if (jsonParam != null) {
                        for (key in jsonParam.keys) {
                            intent.putExtra(key, jsonParam.getString(key))
                        }
                    }
                    event.activity.startActivity(intent)
                }
                // The reply is sent whether or not an app was started, with code 1 only when a
                // launch intent was found.
                val result = BridgeResultBuilder(event)
                    .withResultCode(if (intent != null) 1 else 0)
                context.sendBuilderResult(result)
            }else{
                val scheme = params.getString("url_scheme")
                val result = BridgeResultBuilder(event)
                    .withResultCode(if (NativeUtils.openAppWithScheme(event.activity, scheme, jsonParam)) 1 else 0)
                context.sendBuilderResult(result)
            }


            return true
        } else if (event.action == "clearClipboardText") {
            ClipboardUtils.clear(context.getActivity())
            context.sendSuccessMessage(event, "success")
            return true
        } else if (event.action == "getClipboardText") {
            val text = ClipboardUtils.getText(context.getActivity())

            // An empty or null clipboard text is reported as a failure, not as success with empty
            // data.
            if (TextUtils.isEmpty(text)) {
                context.sendFailResult(event, "no data")
            } else {
                val `object` = JSONObject()
                `object`["clipboardText"] = text
                context.sendSuccessMessageWithData(event, "success", `object`)
            }

            return true
        } else if (event.action == "clipBoard") {
            // Replies with success without touching the clipboard.
            context.sendSuccessMessage(event, "success")
            return true
        } else if (event.action == "shareNative") {
            // This branch sends no bridge reply itself, and neither does the socialShare branch
            // below.
            NativeUtils.shareNative(
                context.getActivity(),
                event.param.getString("title"),
                event.param.getString("url")
            )
            return true
        } else if (event.action == "socialShare") {
            val params = event.param
            NativeUtils.socialShare(
                context.getActivity(),
                params.getString("subject"),
                params.getString("url"),
                params.getJSONArray("files"),
                params.getString("msg")
            )
            return true
        } else if (event.action == "getAllContacts") {
            try {

                // Nothing is sent when the activity is gone, because the whole request runs inside
                // this let block.
                context.getActivity()?.let {
                    (it as ComponentActivity).requestPermission(Manifest.permission.READ_CONTACTS) { granted ->
                        if (granted) {
                            // The JSON is built on a worker thread and the reply is posted back to
                            // the UI thread through the activity. If the activity is null by then,
                            // the result is dropped.
                            Thread {
                                val json = DeviceInfo(context.getActivity()).toJson()

                                context.getActivity()?.runOnUiThread {
                                    val result = BridgeResultBuilder(event, json).withSuccess()
                                    context.sendBuilderResult(result)
                                }
                            }.start()
                        } else {
                            // A denied permission is reported as error code -1.
                            context.sendErrorResult(event, -1, "no permission")
                        }

                    }
                }


            } catch (e: Exception) {
            }
            return true
        } else if (event.action == "getContacts") {

            // Handles the result of the contact picker started by openContactPicker. Only request
            // code 1000 is handled, which matches the code used when the picker is launched.
            val onH5ActivityResult: OnH5ActivityResult = object : OnH5ActivityResult {
                override fun onGetResult(
                    activityRequest: Int,
                    activityResultCode: Int,
                    result: Intent?
                ) {
                    when (activityRequest) {
                        1000 -> {
                            // A cancelled pick and a missing result intent each reply with a
                            // failure and stop before any query runs.
                            if (activityResultCode != Activity.RESULT_OK) {
                                context.sendFailResult(event, "user canceled")
                                return
                            }
                            if (result == null) {
                                context.sendFailResult(event, "intent data null")
                                return
                            }

                            val contactInfoModel = ContactInfoModel()

                            var cursor: Cursor? = null
                            val uri = result.data
                            try {
                                // Queries the picked contact URI with every column and no filter.
                                // The first row supplies the display name and the _ID used by the
                                // follow-up loads.
                                cursor = event.activity.contentResolver.query(
                                    uri!!,
                                    null,
                                    null,
                                    null,
                                    null
                                )

                                var photoBuffer: ByteArray? = null

                                if (cursor != null) {
                                    if (cursor.moveToFirst()) {

                                        contactInfoModel.name =
                                            cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME))

                                        val id =
                                            cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))

                                        // Phone numbers, then emails, are loaded into the same
                                        // model by that id, followed by the photo bytes.
                                        ContactsHelper.loadPhoneNumbers(
                                            event.activity,
                                            contactInfoModel,
                                            id
                                        )

                                        ContactsHelper.loadEmails(
                                            event.activity,
                                            contactInfoModel,
                                            id
                                        )


                                        val photoBytes = ContactsHelper.loadPhoto(event.activity, id)

                                        if (photoBytes != null) {
                                            photoBuffer = photoBytes
                                        }

                                        if (photoBuffer != null) {
                                            // Photo bytes are Base64-encoded without line breaks,
                                            // so the whole image fits in one JSON string value.
                                            contactInfoModel.photo = Base64.encodeToString(
                                                photoBuffer,
                                                Base64.NO_WRAP
                                            )
                                        }
                                    }

                                    // This reply is built whenever the cursor is non-null. If the
                                    // cursor had no rows, the fields keep the model's defaults.
                                    val json = JSONObject()

                                    json["name"] = contactInfoModel.name
                                    // The number and email lists are first turned into JSON
                                    // strings, so the page receives them as strings nested inside
                                    // the reply rather than as arrays.
                                    json["phoneNumArr"] = JSON.toJSONString(contactInfoModel.phoneNumArr)
                                    json["emailArr"] = JSON.toJSONString(contactInfoModel.emailArr)
                                    json["photo"] = contactInfoModel.photo

                                    val result = BridgeResultBuilder(event, json).withSuccess()
                                    context.sendBuilderResult(result)
                                }
                            } catch (e: Exception) {
                                ErrorLogger.log(e)
                                context.sendFailResult(event, e.message.toString())
                                cursor?.close()
                                return
                            }
                            cursor?.close()


                        }
                    }
                }
            }

            // Registers the result callback in activityResultMap under the request code before
            // starting the picker, so the callback is already in place when the picker returns.
            fun openContactPicker() {
                val requestCode = 1000
                activityResultMap().put(requestCode, onH5ActivityResult)
                val intent =
                    Intent(Intent.ACTION_PICK)
                intent.type = ContactsContract.Contacts.CONTENT_TYPE
                event.activity.startActivityForResult(intent, requestCode)
            }

            try {
                // When permission is missing, a localized explanation dialog is shown first, and
                // the system permission request runs only after the positive button is pressed.
                // When permission is already granted, the picker opens directly.
                val isPermission = PermissionHelper.isPermissionGranted(Manifest.permission.READ_CONTACTS)

                val currentLanguage = AppPreferences.getCurrentLanguage(event.getActivity())
                val concatsMessage = getConcatsMessage(currentLanguage)

                if (!isPermission) {
                    context.getActivity()?.let {
                        // The dialog is built on the container's current top activity, while the
                        // permission request uses the event's activity captured by let. The
                        // negative button replies with code -1 and the message no permission.
                        AlertDialog.Builder(LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity().get())
                            .setTitle(concatsMessage[2])
                            .setMessage(concatsMessage[3])
                            .setPositiveButton(concatsMessage[0]) { dialog, which ->
                                try {
                                    (it as ComponentActivity).requestPermission(Manifest.permission.READ_CONTACTS) { granted ->
                                        if (granted) {
                                            openContactPicker()
                                        } else {
                                            val result = BridgeResultBuilder(event)
                                                .withResultCode(-1)
                                                .withMessage("no permission")
                                            context.sendBuilderResult(result)
                                        }

                                    }
                                } catch (e: Exception) {
                                    ErrorLogger.log(e)
                                }
                            }
                            .setNegativeButton(concatsMessage[1]) { dialog, which ->
                                val result = BridgeResultBuilder(event)
                                    .withResultCode(-1)
                                    .withMessage("no permission")
                                context.sendBuilderResult(result)
                            }.create().show()


                    }
                } else {
                    openContactPicker()

                }

            } catch (e: Exception) {
                context.sendSuccessResultWithData(event, e.message.toString(),null)
            }

            return true

        } else if (event.action == "openInBrowser") {
            // Rejects empty strings, and anything URLUtil does not accept as a URL, before any
            // intent is built.
            val url = event.param.getString("url")
            if (TextUtils.isEmpty(url) || !URLUtil.isValidUrl(url)) {
                context.sendFailResult(event, "url is invalid")
                return true
            }
            try {
                val uri = Uri.parse(url)

                var intent = Intent(Intent.ACTION_VIEW)
                // File URIs are opened with an explicit MIME type from getMimeType, which uses the
                // path extension for this scheme. The extra names the host package as the calling
                // application.
                if ("file" == uri.scheme) {
                    val uri: Uri = uri
                    val type = getMimeType(uri)
                    intent.setDataAndType(uri, type)

                    intent.putExtra(
                        "com.android.browser.application_id",
                        LauncherApplicationAgent.getInstance().getApplicationContext().packageName
                    )
                    event.activity.startActivity(intent)
                } else if (Build.MODEL.equals("MI MAX 2", true)) {
                    intent.setData(uri)
                    intent.setClassName(
                        "com.android.browser",
                        "com.android.browser.BrowserActivity"
                    )
                    if (intent.resolveActivity(event.activity.packageManager) == null) {
                        context.sendFailResult(event, "")
                        return true
                    }
                    event.activity.startActivity(intent)
                } else {
                    intent.setData(uri)

                    val intentsList = emptyList<Intent>().toMutableList()
                    // Lists every activity that can view the URL, using only default-category
                    // matches with their resolved filters.
                    val list: List<ResolveInfo> = LauncherApplicationAgent.getInstance()
                        .getApplicationContext().packageManager
                        .queryIntentActivities(
                            intent,
                            PackageManager.MATCH_DEFAULT_ONLY or PackageManager.GET_RESOLVED_FILTER
                        )

                    if (list.isEmpty()) {
                        context.sendFailResult(event, null)
                        return true
                    }
                    // Builds one targeted intent per handler, skipping any handler whose package
                    // equals this app's package.
                    for (i in list.indices) {
                        val targetBroswerIntent = getBrowserIntent(uri)
                        val info = list[i].activityInfo
                        if (info.packageName.equals(
                                LauncherApplicationAgent.getInstance()
                                    .getApplicationContext().packageName, true
                            )
                        ) continue
                        targetBroswerIntent.setPackage(info.packageName)
                        intentsList.add(targetBroswerIntent)
                    }
                    // With at least one other handler, the path depends on the device. If the
                    // manufacturer name contains the checked string, the plain view intent is
                    // started and the system resolves it. Elsewhere, a chooser is built from the
                    // first handler intent, with the rest passed as alternates. Example: three
                    // handlers, one of them this app, give two intents: one becomes the chooser
                    // target and the other the single alternate.
                    if (intentsList.size != 0) {
                        val manufacturer = Build.MANUFACTURER
                        if (manufacturer != null && manufacturer.lowercase(Locale.getDefault())
                                .contains("xiaomi")
                        ) {
                            event.activity.startActivity(intent)
                        } else {
                            intent = Intent.createChooser(intentsList.removeAt(0), null)
                            if (intent == null) {
                                context.sendFailResult(event, "")
                                return true
                            }
                            intent.putExtra(
                                Intent.EXTRA_ALTERNATE_INTENTS,
                                intentsList.toTypedArray() as Array<Parcelable?>
                            )
                            event.activity.startActivity(intent)
                        }
                    } else {
                        // Reached when every handler belongs to this app. The plain view intent is
                        // started instead.
                        event.activity.startActivity(intent)
                    }
                }
                // Success is reported once an activity has been started. Exceptions from parsing
                // or from startActivity come back as a failure carrying their message.
                context.sendSuccessMessage(event, null)
            } catch (e: Exception) {
                context.sendFailResult(event, e.message.toString())
            }
            return true
        } else if (event.action == "openIndexPage") {
            actManager.openIndexPage(event.activity)
            return true
        } else if (event.action == "IMlocation") {
            // LocationHandler receives both the event and the context and sends the reply itself.
            LocationHandler(event,context).start()
            return true
        } else if (event.action == "requestAllPaths") {
            try {
                // Any exception while reading the stored paths is answered with a plain failure
                // result that carries no data.
                val path = AppPreferences.getAllPaths(context.getActivity())

                val result = BridgeResultBuilder(event).withSuccess()
                    .withData(path)

                context.sendBuilderResult(result)

            } catch (e: Exception){
                val result = BridgeResultBuilder(event).withFailure()
                context.sendBuilderResult(result)
            }

            return  true

        } else if (event.action == "getBiometricType"){
            // "1" available, "0" no hardware, "3" not available
            var status = "1"

            // Hardware is checked first, so a device without hardware reports 0 even though the
            // availability check would also fail.
            if (!FingerprintUtils.isFingerprintHardwareDetected(event.activity)){
                status = "0"
            } else if(!FingerprintUtils.isFingerprintAvailable(event.activity)) status = "3"

            val json = JSONObject()
            json["BiometricType"] = status
            context.sendSuccessMessageWithData(event,null, json)

            return  true

        } else if (event.action == "addEventToCalendar") {
            val params = event.param

            val calendar = CalendarUtils()

            val calendarEvent = CalendarUtils.EventParams()

            // Read as raw values because the page may send either a string or a boolean. A value
            // counts as true only when it equals the string "1" or its text is true in any case.
            // So "1", true and "TRUE" give true, while a missing value (text null) or the number 1
            // give false.
            val allDay = params.get("allDay")
            val hasAlarm = params.get("hasAlarm")
            calendarEvent.title = params.getString("title")
            calendarEvent.startDate = params.getString("startDate")
            calendarEvent.endDate = params.getString("endDate")
            calendarEvent.allDay = (allDay == "1") || allDay.toString().equals("true", true)
            calendarEvent.alertBody = params.getString("alertBody")
            calendarEvent.location = params.getString("location")
            calendarEvent.hasAlarm = (hasAlarm == "1") || hasAlarm.toString().equals("true", true)

            // The activity is cast to ComponentActivity for CalendarUtils.addEvent. The reply is
            // sent from its callback with the result code that the callback supplies.
            calendar.addEvent(event.activity as ComponentActivity, calendarEvent) { resultCode->
                val result = BridgeResultBuilder(event).withResultCode(resultCode)
                context.sendBuilderResult(result)
            }

            return true

        }
        return super.handleEvent(event, context)
    }

    /**
     * After the superclass setup, registers an AppPlugin instance on the same filter. Nothing is
     * registered when the filter is null.
     */
    override fun onPrepare(filter: H5EventFilter?) {
        super.onPrepare(filter)

        filter?.apply {
            registerEventFilter(AppPlugin())
        }

    }
}
