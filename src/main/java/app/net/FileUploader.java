package app.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brarator.sme.plugins.HttpPlugin;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import app.download.DownloadManager;
import app.download.HeaderJson;
import app.download.PinningHelper;
import logging.ErrorLogger;

public class FileUploader {

    public Context context;
    public static FileUploader instance;
    private final String[] PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    String lastMessage = "";

    private OkHttpClient client;

    public FileUploader(Context context) {
        this.context = context;
        OkHttpClient.Builder b = new OkHttpClient.Builder();
        if (HttpPlugin.sEnableSSLPinning) {
            PinningHelper.applyPinning(b);
        }
        // 超时时间设置为 120s
        client = b.connectTimeout(120, TimeUnit.SECONDS).writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS).build();
    }

    public static Headers toHeaders(Map<String, String> headers) {
        Headers.Builder builder = new Headers.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    String key = ((String) entry.getKey()).trim();
                    String value = ((String) entry.getValue()).trim();
                    if (key.length() != 0 && key.indexOf(0) == -1 && value.indexOf(0) == -1) {
                        builder.add(key, value);
                    }
                }
            }

        }
        return builder.build();
    }

    public static FileUploader getInstance(Context context) {
        if (instance == null) {
            instance = new FileUploader(context);
        }
        return instance;
    }

    private static String guessMimeType(String path) {
        String contentTypeFor =
                URLConnection.getFileNameMap().getContentTypeFor(path);
        return contentTypeFor == null ? "application/octet-stream" : contentTypeFor;
    }

    private static MultipartBody buildMultipart(JSONArray files, Map<String, String> params) {
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (files != null) {
            for (int i = 0; i < files.size(); i++) {
                JSONObject oneFile = files.getJSONObject(i);
                if (oneFile == null) continue;
                String filePath = oneFile.containsKey("filePath") ? oneFile.getString("filePath") : null;
                String base64File = oneFile.containsKey("base64") ? oneFile.getString("base64") : null;
                if (!TextUtils.isEmpty(base64File) && base64File.contains("base64")) {
                    base64File = base64File.split(",")[1];
                }
                if (filePath == null && base64File == null) continue;
                String tempFile = oneFile.containsKey("tabName") ? oneFile.getString("tabName") : null;
                String fileName = oneFile.containsKey("fileName") ? oneFile.getString("fileName") : null;

                File compressFile = null;
                if (!TextUtils.isEmpty(filePath)) {
                    compressFile = new File(filePath);
                    if (TextUtils.isEmpty(fileName)) {
                        try {
                            fileName = compressFile.getName();
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    }
                    if (TextUtils.isEmpty(tempFile)) {
                        try {
                            String name = compressFile.getName();
                            int dot = name.lastIndexOf(".");
                            tempFile = dot >= 0 ? name.substring(0, dot) : name;
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    }
                }
                RequestBody requestFile = TextUtils.isEmpty(filePath) ? RequestBody.create(MediaType.parse(guessMimeType(fileName)), Base64.decode(base64File, Base64.NO_WRAP)) : RequestBody.create(MediaType.parse(guessMimeType(fileName)), compressFile);

                requestBody.setType(MultipartBody.FORM);
                requestBody.addFormDataPart(tempFile, fileName, requestFile);
            }
        }
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                Object key = entry.getKey();
                Object value = entry.getValue();
                String content = "" + value;
                requestBody.addFormDataPart(key + "", content + "");
            }
        }
        return requestBody.build();
    }

    private void setMessage(String message) {
        lastMessage = message;
    }

    public interface UploadCallback {
        void callbackResule(String result, Object data);

        void progressResult(String result, Object data);
    }

    public interface MultiUploadCallback {
        void callbackResule(String success, String data, String code);
    }

    public void downloadFile(final Context context, final String url, boolean isGet,
                             String fileName, String filesImgName, String filesImgPath, int connectTime,
                             int currentTime, final UploadCallback callback) {

        try {
            if (url == null || "".equals(url)) {
                reportResult("0", "参数错误", callback);
                return;
            }
            DownloadManager.getInstance().download(context, (url.startsWith("https")), isGet, url, fileName, filesImgPath, filesImgName,
                    connectTime, currentTime, new DownloadManager.DownloadListener() {
                        @Override
                        public void onProgress(int progress) {
                            reportProgress("" + progress, callback);
                        }

                        @Override
                        public void onError(Exception e) {
                            reportResult("0", "文件下载失败，请检查网络！", callback);
                            Log.e(FileUploader.class.getName(), "downloadUrl" + url + "  fileDownLoad{onDownloadFailed}--文件下载失败:" + e.getMessage());
                        }

                        @Override
                        public void onComplete(File file) {
                            String msg = "文件" + file.getName() + "下载成功!";
                            setMessage(msg);
                            reportResult("1", file, callback);
                        }
                    });

        } catch (Exception e) {
            Log.e(FileUploader.class.getName(), "fileDownLoad---Exception:" + e.getMessage());
            reportResult("0", "请求异常:", callback);
        }
    }

    public void reportProgress(String result, UploadCallback callback) {
        if (callback != null) {
            callback.progressResult("1", result);
        }
    }

    /**
     * 文件上传
     */
    public void multiUpload(String url, String headerJson, Map<String, String> param, JSONArray files, final MultiUploadCallback callback) {
        if (TextUtils.isEmpty(url)) {
            callback.callbackResule("0", "参数错误", "0");
            return;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (HttpPlugin.sEnableSSLPinning) {
            PinningHelper.applyPinning(builder);
        }
        client = builder.connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();

        Headers headers = toHeaders(HeaderJson.jsonToMap(headerJson));
        MultipartBody multipartBody = buildMultipart(files, param);
        Request request = new Request.Builder()
                .url(url).headers(headers).post(multipartBody).build();

        client.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e(FileUploader.class.getName(), "multiFileUpload{onFailure}" + e.getMessage());
                        callback.callbackResule("0", e.getMessage(), "0");
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            int responseCode = response.code();
                            String contentStr = response.body().string();

                            if (responseCode == 200 || responseCode == 201) {
                                callback.callbackResule("1", contentStr, String.valueOf(responseCode));
                            } else {
                                callback.callbackResule("0", contentStr, String.valueOf(responseCode));
                            }
                        } catch (IOException e) {
                            callback.callbackResule("0", "连接失败", "0");
                            Log.e(FileUploader.class.getName(), "multiFileUpload{onResponse}" + "--Exception:" + e.getMessage());
                            ErrorLogger.log(e);
                        }
                    }
                });
    }

    public void reportResult(String result, Object msg, UploadCallback callback) {
        if (callback != null) {
            callback.callbackResule(result, msg);
        }
    }

}
