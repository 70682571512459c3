/*
 * Downloads an app's package with OkHttp to the local path that the H5 app provider reports, and
 * sends progress and a boolean outcome to a DownloadCallback. downloadPackage looks up the path
 * and package URL, wraps the caller's callback so that a null one is tolerated, and hands off to
 * download on a new instance. download clears the target file, queues a GET, and streams the body
 * into the file on OkHttp's callback thread. Missing app info gives onResult(true); HTTP, network
 * or write failures delete the file and give onResult(false).
 */
package com.brarator.sme.update;

import android.util.Log;

import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.util.H5FileUtil;
import com.alipay.mobile.nebula.util.H5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PackageDownloader {

    /**
     * Cap on the read buffer in KB; 1024 limits it to 1MB.
     */
    private static final int MAX_BUFFER_KB = 1024;

    /**
     * Each downloadPackage call creates a new downloader, and so a new client with its own
     * connection pool.
     */
    private final OkHttpClient client;


    private PackageDownloader() {
        this.client = createClient();
    }

    /**
     * Deletes the path only if it exists as a regular file; any exception is swallowed, so callers
     * cannot tell whether the delete happened.
     */
    private void deleteFile(String path) {
        try {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        } catch (Exception e) {

        }
    }

    /**
     * onProgress receives whole percents during the transfer; onResult carries the final outcome.
     */
    public interface DownloadCallback {
        void onProgress(Integer progress);

        void onResult(boolean result);
    }

    public static void downloadPackage(String appID, DownloadCallback foo) {
        // Wraps the caller's callback so later calls need no null checks; when foo is null, every
        // report does nothing.
        DownloadCallback callback = new DownloadCallback() {
            @Override
            public void onProgress(Integer progress) {
                if (foo != null) {
                    foo.onProgress(progress);
                }
            }

            @Override
            public void onResult(boolean result) {
                if (foo != null) {
                    foo.onResult(result);
                }
            }
        };
        String local_path = null;
        String remote_url = null;
        try {
            // Both the path and the URL are resolved for the version the provider currently
            // reports for appID.
            H5AppProvider provider = (H5AppProvider) H5Utils.getProvider(H5AppProvider.class.getName());
            local_path = provider.getDownloadLocalPath(appID, provider.getVersion(appID));
            remote_url = provider.getAppInfo(appID, provider.getVersion(appID)).package_url;
        } catch (Exception e) {
            callback.onResult(true);
            Log.v("dddd", "noInfo:" + appID);
            return;
        } catch (Throwable e) {
            callback.onResult(true);
            Log.v("dddd", "noInfo:" + appID);
            return;
        }
        // A missing path or URL is handled the same way as a failed lookup.
        if (local_path == null || remote_url == null) {
            callback.onResult(true);
            Log.v("dddd", "noInfo:" + appID);
            return;
        }
        PackageDownloader packageDownloader = new PackageDownloader();
        packageDownloader.download(remote_url, appID, local_path, callback);
    }

    /**
     * Prepares the target file and then sends the request asynchronously; it returns at once, and
     * every result comes from OkHttp's callback.
     */
    private void download(String url, String appID, String path, DownloadCallback callback) {

        File exFile = new File(path);
        // An existing file is deleted so the stream below starts from an empty file.
        if (H5FileUtil.exists(exFile)) {
            deleteFile(path);
        } else {
            H5FileUtil.create(path);
        }
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        // Identity encoding asks the server not to compress, so contentLength matches the bytes
        // written and the percent calculation holds.
        builder.addHeader("Accept-Encoding", "identity");
        // The same agent string, carrying the app ID, goes into both the custom header and the
        // standard one.
        String userAgent = String.format("AGFrameProject/android appid/%s", appID);
        builder.addHeader("http_user_agent", userAgent);
        builder.addHeader("User-Agent", userAgent);
        builder.addHeader("Connection", "keep-alive");
        builder.addHeader("Accept", "*/*");
        builder = builder.get();
        Request request = builder.build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure: removes the file at the path and reports false.
                deleteFile(path);

                callback.onResult(false);
                Log.v("dddd", "error:" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
            // A non-2xx response closes the body to release the connection, removes the file and
            // reports false.
            if (!response.isSuccessful()) {
                response.close();
                deleteFile(path);
                callback.onResult(false);
                Log.v("dddd", "error:" + response.code());
                return;
            }

            InputStream is = null;
            byte[] buf;
            // Sizes the buffer to about 1/25 of the body. Up to 8192 bytes uses 8KB; larger sizes
            // use whole KB capped at 1024KB. For example, 5,000,000 bytes gives 200,000, then
            // 195KB, a 199,680-byte buffer. An unknown length of −1 also gives 8KB.
            long tenToPowerA = response.body().contentLength() / 25 ;
            if(tenToPowerA <= 0 || tenToPowerA <= 8192){
                buf = new byte[8192];
            } else {
                tenToPowerA = Math.min(tenToPowerA / 1024, MAX_BUFFER_KB);
                buf = new byte[(int) tenToPowerA * 1024];
            }
            int len = 0;
            FileOutputStream fos = null;
            File file = new File(path);
            try {
                is = response.body().byteStream();
                long total = response.body().contentLength();
                fos = new FileOutputStream(file);
                long sum = 0;
                // Reads until the end of the stream, writing each chunk and reporting the running
                // percent.
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    sum += len;
                    // Percent of the total bytes, e.g. 1,500,000 of 3,000,000 gives 50; with an
                    // unknown length of −1 the values come out negative.
                    int progress = (int) (sum * 1.0f / total * 100);
                    callback.onProgress(progress);
                }
                fos.flush();
                // Success is reported only after the whole stream is written and flushed; both
                // streams are closed afterwards in finally.
                callback.onResult(true);
            }catch (Exception e) {
                // A read or write error partway through discards the partial file and reports
                // false.
                deleteFile(path);
                callback.onResult(false);
                Log.v("dddd", "error:" + e.toString());
            } finally {
                // Close errors are ignored, so the output stream is still closed even if closing
                // the input fails.
                try {
                    if (is != null)
                        is.close();
                } catch (IOException e) {
                }
                try {
                    if (fos != null)
                        fos.close();
                } catch (IOException e) {
                }
            }
            }
        });
    }
    /**
     * Sets 60-second connect, read and write timeouts and retries on connection failure; in OkHttp
     * the read timeout limits each read, not the whole download.
     */
    private OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        return builder.build();
    }
}
