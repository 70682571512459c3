package app.download;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL into a folder and reports progress in percent. The file is named from the
 * Content-Disposition header, else from the last segment of the URL path.
 */
public class DownloadManager {

    public interface DownloadListener {
        void onProgress(int progress);

        void onError(Exception e);

        void onComplete(File file);
    }

    private static DownloadManager instance;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Fetches url with a GET. https builds the client from the stored certificates
     * (HttpClientFactory.buildClient) unless trustEveryone is set (the page's download passes false;
     * FileUploader names the flag isGet). headerJson is a flat JSON object of request headers;
     * downloadId tags the call. Timeouts are in milliseconds.
     */
    public void download(Context context, boolean https, boolean trustEveryone, String url, String dir,
                         String headerJson, String downloadId, int connectTimeout, int readTimeout,
                         final DownloadListener listener) {
        final File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        OkHttpClient base = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS).build();
        OkHttpClient client = HttpClientFactory.buildClient(context, https && !trustEveryone, base);

        Request.Builder builder = new Request.Builder().url(url).tag(downloadId);
        Map<String, String> headers = TextUtils.isEmpty(headerJson) ? null : HeaderJson.jsonToMap(headerJson);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        final String requestUrl = url;
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    File file = new File(folder, fileName(response.header("Content-Disposition"), requestUrl));
                    save(response.body(), file, listener);
                    listener.onComplete(file);
                } catch (Exception e) {
                    listener.onError(e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void save(ResponseBody body, File file, DownloadListener listener) throws IOException {
        long total = body.contentLength();
        long done = 0;
        int last = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (total > 0) {
                    int progress = (int) (done * 100 / total);
                    if (progress != last) {
                        last = progress;
                        listener.onProgress(progress);
                    }
                }
            }
        }
        if (last != 100) {
            listener.onProgress(100);
        }
    }

    private static String fileName(String disposition, String url) {
        if (disposition != null) {
            int i = disposition.indexOf("filename=");
            if (i >= 0) {
                String name = disposition.substring(i + 9).split(";")[0].trim().replace("\"", "");
                if (!name.isEmpty()) {
                    return new File(name).getName();
                }
            }
        }
        String path = url.split("[?#]")[0];
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.isEmpty() ? "download" : name;
    }
}
