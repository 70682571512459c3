/*
 * Serves three H5 bridge actions. AGRequest runs one HTTP GET or POST through HttpUtil and returns
 * the headers, body and status. downloadFile and uploadFiles are moved to a new thread and carried
 * out by the FileUploader singleton. For downloads, the top H5 page's bridge is stored in mBridge,
 * so progress can be pushed to a JS callback that the page names. Replies go back through the
 * event's bridge context, and download and upload failures are also logged through MPLogger with
 * the request URL and error details. onPrepare registers HttpPlugin's action list as this plugin's
 * event filter.
 */
package com.brarator.sme.plugins;

import android.text.TextUtils;

import cn.com.drabevia.network.jsapiparam.AGRequestParams;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.h5container.service.H5Service;
import com.brarator.sme.core.cache.UriFileCache;
import com.mpaas.mas.adapter.api.MPLogger;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;

import app.download.HeaderJson;
import app.net.FileUploader;
import app.net.HttpUtil;

import app.bridge.BridgeResultBuilder;
import app.bridge.H5BridgeContextKt;
import app.bridge.H5EventFilterKt;

public class HttpPluginImpl extends H5SimplePlugin{

    /**
     * Bridge of the top H5 page, replaced on every downloadFile event and read only when pushing
     * download progress. It stays null until the first download.
     */
    private H5Bridge mBridge = null;
    private static final String[] PERMISSIONS = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
    };


    /**
     * Enables HttpPlugin.sEnableSSLPinning and calls FileUploader.getInstance on a background
     * thread with the application context, before any transfer arrives.
     */
    public HttpPluginImpl(){
        HttpPlugin.sEnableSSLPinning = true;
        new Thread(() -> FileUploader.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext())).start();
    }

    /**
     * Returns without replying when the context has no activity. Otherwise it runs dealEvent on a
     * new thread, so the transfer setup happens off the bridge call.
     */
    private void applyPermissons(final H5Event event, final H5BridgeContext context) {
        if(context.getActivity() == null){
            return;
        }
        new Thread(() -> dealEvent(event, context)).start();
    }

    /**
     * Downloads the file at "source" into "target", which defaults to the app's files directory.
     */
    private void downloadFile(final H5Event event, final H5BridgeContext callbackContext, final JSONObject sourdata) {
        // Only "source" is required. Every other key falls back to a default.
        String url = null;
        if(sourdata.containsKey("source")){
            url = sourdata.getString("source");
        }
        // A missing or empty source fails at once with "url is null" and is logged with statusCode
        // 0.
        if(TextUtils.isEmpty(url)){
            JSONObject data = new JSONObject();
            data.put("statusCode",0);
            data.put("msg","url is null");
            infoDataFail(data,sourdata,true);
            H5BridgeContextKt.sendFailResult(
                    callbackContext,
                    event,
                    "url is null"
            );
            return;
        }
        // needProgress defaults to false. When it is true, progressCallback names the JS function
        // that progressResult calls, so an empty name is rejected before any download starts.
        final boolean needProgress;
        String progressCallback = null;
        if(sourdata.containsKey("needProgress")){
            needProgress = sourdata.getBoolean("needProgress");
        }else{
            needProgress = false;
        }
        if(sourdata.containsKey("progressCallback")){
            progressCallback = sourdata.getString("progressCallback");
        }
        if(needProgress && TextUtils.isEmpty(progressCallback)){
            JSONObject data = new JSONObject();
            data.put("statusCode",0);
            data.put("msg","you need give a progressMethod to get the progress of download");
            infoDataFail(data,sourdata,true);
            H5BridgeContextKt.sendFailResult(
                    callbackContext,
                    event,
                    "you need give a progressMethod to get the progress of download"
            );
            return;
        }
        String targetFile = null;
        if(sourdata.containsKey("target")){
            targetFile = sourdata.getString("target");
        }

        // Both timeouts arrive in seconds and are multiplied by 1000. For example, readTimeout 30
        // gives 30000 ms, and each defaults to 60000 when absent.
        int readTime = 60000;
        if(sourdata.containsKey("readTimeout")){
            readTime = 1000 * sourdata.getInteger("readTimeout");
        }

        int writeTime = 60000;
        if(sourdata.containsKey("connectTimeout")){
            writeTime = 1000 * sourdata.getInteger("connectTimeout");
        }
        // With no target, files go to filesDir/download/. If that lookup throws, the download/
        // folder under the UriFileCache directory is used and created here. If that directory is
        // null as well, targetFile stays null.
        if(TextUtils.isEmpty(targetFile)){
            try {
                //目标文件默认下载到应用的数据目录
                targetFile = callbackContext.getActivity().getFilesDir().getAbsolutePath() + File.separator + "download/";
            } catch (Exception e) {
                File cacheDir = UriFileCache.INSTANCE.getCacheDir();
                if (cacheDir != null) {
                    targetFile = cacheDir.getAbsolutePath() + File.separator + "download/";
                }
                if (targetFile != null) {
                    try {
                        File downloadDir = new File(targetFile);
                        if (!downloadDir.exists()) {
                            downloadDir.mkdirs();
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }

        boolean trustEveryone = false;
        String headers = null;
        if(sourdata.containsKey("headers")){
            headers = sourdata.getString("headers");
        }
        String downloadID = null;
        if(sourdata.containsKey("downloadID")){
            downloadID = sourdata.getString("downloadID");
        }
        // Single-assignment copies, because the anonymous callback below cannot capture downloadID
        // and progressCallback, which are reassigned above.
        final String executeV = downloadID;
        final String executeCb = progressCallback;
        FileUploader.getInstance(callbackContext.getActivity())
                .downloadFile(callbackContext.getActivity(), url, trustEveryone, targetFile, downloadID, headers, writeTime, readTime, new FileUploader.UploadCallback() {
            @Override
            public void callbackResule(String code, Object value) {
                String returnpath2exter = null;
                // Code "1" with a File value counts as success and replies "complete" with
                // filePath and fileName. Any other code or value is a failure, which carries the
                // value under "response" and is logged.
                if ("1".equals(code) && value != null && value instanceof File) {
                    JSONObject data = new JSONObject();
                    File file = (File)value;
                    data.put("filePath", file.getAbsolutePath());
                    returnpath2exter = file.getName();
                    data.put("fileName", returnpath2exter);
                    H5BridgeContextKt.sendSuccessResultWithData(
                            callbackContext,
                            event,
                            "complete",
                            data
                    );
                } else {
                    JSONObject data = new JSONObject();
                    getData(value,data);
                    infoDataFail(data,sourdata,true);
                    H5BridgeContextKt.sendFailResultWithData(
                            callbackContext,
                            event,
                            "下载失败",
                            data
                    );
                }
            }

            @Override
            public void progressResult(String downloadid, Object progress) {
                if (HttpPluginImpl.this.mBridge != null && needProgress) {
                    JSONObject data = new JSONObject();
                    data.put("downloadID",executeV);
                    // The progress value is parsed from its string form, so "42" becomes 42. It is
                    // sent only to the named JS callback, and only while mBridge is set and
                    // needProgress is true.
                    data.put("progress",Integer.parseInt(progress.toString()));
                    HttpPluginImpl.this.mBridge.sendDataWarpToWeb(
                            executeCb,
                            new BridgeResultBuilder(event,data).withSuccess().build(),
                            null
                    );
                }
            }
        });
    }

    /**
     * Stores value under "response". A non-empty string becomes a JSON object when it parses, so
     * '{"a":1}' turns into an object while "oops" stays text. An empty string is stored as null,
     * and a non-string is stored as it is.
     */
    private void getData(Object value, JSONObject data) {
        if(value instanceof String){
            String sValue = (String) value;
            if(!TextUtils.isEmpty(sValue)){
                try{
                    data.put("response", JSON.parseObject(sValue));
                }catch (Exception e){
                    data.put("response",value);
                }
            }else{
                data.put("response",null);
            }
        }else{
            data.put("response",value);
        }
    }

    /**
     * Logs one MPLogger event whose type and note are both "downloadFile" or both "uploadFiles".
     * It copies source, url, statusCode and msg when they are present. Any exception while
     * building or sending the log is swallowed, so the caller's reply still goes out.
     */
    private static void infoDataFail(JSONObject data, JSONObject sourdata,boolean downFlag) {
        String type;
        String note;
        if (downFlag) {
            type = "downloadFile";
        } else {
            type = "uploadFiles";
        }

        if (downFlag) {
            note = "downloadFile";
        } else {
            note = "uploadFiles";
        }

        try {
            Map<String, String> stmap = new HashMap();
            String source;
            if (sourdata != null) {
                source = sourdata.getString("source");
                if (source != null) {
                    stmap.put("info_source",source );
                }

                source = sourdata.getString("url");
                if (source != null) {
                    stmap.put("info_url", source);
                }
            }

            if (data != null) {
                // getString returns a numeric statusCode as text, so 0 is logged as "0".
                source = data.getString("statusCode");
                if (source != null) {
                    stmap.put("statusCode", source);
                }

                source = data.getString("msg");
                if (source != null) {
                    stmap.put("msg", source);
                }
            }

            MPLogger.event(type, note, stmap);
        } catch (Exception e) {
        }
    }

    /**
     * Uploads "files" to "url" with optional "headers" and "params".
     */
    private void uploadFiles(final H5Event event, final H5BridgeContext callbackContext, final JSONObject sourdata) {
        String url = null;
        if(sourdata.containsKey("url")){
            url = sourdata.getString("url");
        }
        // A missing url fails at once, as in downloadFile, and is logged as uploadFiles.
        if(TextUtils.isEmpty(url)){
            JSONObject data = new JSONObject();
            data.put("statusCode",0);
            data.put("msg","url is null");
            infoDataFail(data,sourdata,false);
            H5BridgeContextKt.sendFailResult(
                    callbackContext,
                    event,
                    "url is null"
            );
            return;
        }
        JSONArray files = null;
        if(sourdata.containsKey("files")){
            files = sourdata.getJSONArray("files");
        }
        String headers = null;
        if(sourdata.containsKey("headers")){
            headers = sourdata.getString("headers");
        }
        // params is a JSON string that HeaderJson.jsonToMap turns into a map. files and headers
        // are passed on as given and are null when absent.
        String fileas = null;
        if(sourdata.containsKey("params")){
            fileas = sourdata.getString("params");
        }

        FileUploader.getInstance(callbackContext.getActivity()).multiUpload(url, headers, HeaderJson.jsonToMap(fileas), files, new FileUploader.MultiUploadCallback() {
            @Override
            public void callbackResule(String code, String msg, String httpCode) {
                // On code "1", the reply reports httpcode as the fixed "200", and the server's msg
                // goes through getData as the response.
                if ("1".equals(code))
                {
                    JSONObject data = new JSONObject();
                    getData(msg,data);
                    JSONObject resObj = new JSONObject();
                    resObj.put("httpcode","200");

                    H5BridgeContextKt.sendBuilderResult(
                            callbackContext,
                            new BridgeResultBuilder(event,resObj)
                                    .withSuccess()
                                    .withData(data)
                    );

                }else{
                    // A failure reports the httpCode given by FileUploader and is also logged.
                    JSONObject data = new JSONObject();
                    getData(msg,data);
                    infoDataFail(data,sourdata,false);
                    JSONObject resObj = new JSONObject();
                    resObj.put("httpcode",httpCode);
                    H5BridgeContextKt.sendBuilderResult(
                            callbackContext,
                            new BridgeResultBuilder(event,resObj)
                                    .withFailure()
                                    .withMessage("上传失败")
                                    .withData(data)
                    );
                }
            }

            public void progressResult(String progress, Object o) {

            }

        });

    }

    /**
     * Runs on the thread started by applyPermissons and routes to the matching handler on that
     * same thread. Any other action is ignored.
     */
    public void dealEvent(H5Event event, H5BridgeContext context) {
        String action = event.getAction();
        JSONObject param = event.getParam();
        if ("uploadFiles".equals(action)) {
            uploadFiles(event, context, param);
        }else if ("downloadFile".equals(action)) {
            downloadFile(event, context, param);
        }
    }

    @Override
    public boolean handleEvent(H5Event event, final H5BridgeContext context) {
        // AGRequest is handled on the bridge call itself. The parameters are mapped onto
        // AGRequestParams, and a missing url replies with status "0" at once. Otherwise the OkHttp
        // callback replies later: status "1" for any HTTP response, including non-2xx codes, or
        // "0" with the exception message on an I/O failure.
        if ("AGRequest".equals(event.getAction())) {
            AGRequestParams jsonParam = JSON.parseObject(event.getParam().toJSONString(), AGRequestParams.class);
            final AGRequestParams.AGRequestJsapiCallback callback = new AGRequestParams.AGRequestJsapiCallback();
            if (TextUtils.isEmpty(jsonParam.getUrl())) {
                callback.setStatus("0");
                callback.callback(event, context);
                return true;
            }

            Callback callback2 = new Callback() {
                @Override
                public void onFailure(Call call, IOException error) {
                    callback.setStatus("0");
                    callback.setMessage(error.getMessage());
                    callback.callback(event, context);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Headers responseHeaders = response.headers();
                    AGRequestParams.AGResponse4Reqeust retResult = new AGRequestParams.AGResponse4Reqeust();
                    if (responseHeaders != null && responseHeaders.size() > 0) {
                        // The header multimap becomes a JSON object of name to a list of values,
                        // such as {"content-type":["text/html"]}, and is sent as a string.
                        JSONObject o = (JSONObject) JSON.toJSON(responseHeaders.toMultimap());
                        retResult.setHeaders(o.toJSONString());
                    }

                    // Reads the whole body into memory as a string, which consumes it, so it can
                    // be read only once.
                    String body = response.body().string();
                    retResult.setBody(body);
                    callback.setData(retResult);
                    String code = ""+response.code();
                    callback.setHttpStatusCode(code);
                    callback.setStatus("1");
                    callback.callback(event, context);
                }
            };
            // The method is matched case-insensitively, and POST also sends the request media
            // type. Any other method replies with status "0" and "unsupported method".
            if ("get".equalsIgnoreCase(jsonParam.getMethod())) {
                HttpUtil.get(jsonParam.getUrl(),
                        jsonParam.getRequestParams(),
                        jsonParam.getRequestHeaders(),
                        callback2);
            } else if ("post".equalsIgnoreCase(jsonParam.getMethod())) {
                HttpUtil.post(jsonParam.getUrl(),
                        jsonParam.getRequestParams(),
                        jsonParam.getRequestHeaders(),
                        jsonParam.getReqeustMeidaTypeString(),
                        callback2);
            } else {
                callback.setStatus("0");
                callback.setMessage("unsupported method");
                callback.callback(event, context);
            }
            return true;
        }else if("downloadFile".equals(event.getAction())){
            // Stores the current top page's bridge before the transfer starts, so progressResult
            // can push updates to it.
            mBridge = ((H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName())).getTopH5Page().getBridge();
            applyPermissons(event,context);
            return true;
        }else if("uploadFiles".equals(event.getAction())){
            applyPermissons(event,context);
            return true;
        }
        // Actions not handled above go to the base plugin.
        return super.handleEvent(event, context);
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        // Registers the action names from a new HttpPlugin on the filter, so events with those
        // actions reach this plugin.
        H5EventFilterKt.registerEventFilter(filter, new HttpPlugin());
    }
}
