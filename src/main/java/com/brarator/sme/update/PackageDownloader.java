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

import okhttp3.d_2;
import okhttp3.e_2;
import okhttp3.t_2;
import okhttp3.v_2;
import okhttp3.x_2;

public class PackageDownloader {

    private static final int MAX_BUFFER_KB = 1024;

    private final t_2 client;


    private PackageDownloader() {
        this.client = createClient();
    }

    private void deleteFile(String path) {
        try {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        } catch (Exception e) {

        }
    }

    public interface DownloadCallback {
        void onProgress(Integer progress);

        void onResult(boolean result);
    }

    public static void downloadPackage(String appID, DownloadCallback foo) {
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
        if (local_path == null || remote_url == null) {
            callback.onResult(true);
            Log.v("dddd", "noInfo:" + appID);
            return;
        }
        PackageDownloader packageDownloader = new PackageDownloader();
        packageDownloader.download(remote_url, appID, local_path, callback);
    }

    private void download(String url, String appID, String path, DownloadCallback callback) {

        File exFile = new File(path);
        if (H5FileUtil.exists(exFile)) {
            deleteFile(path);
        } else {
            H5FileUtil.create(path);
        }
        v_2.a_2 builder = new v_2.a_2();
        builder.j(url);
        builder.a("Accept-Encoding", "gzip,deflate,br");
        String userAgent = String.format("AGFrameProject/android appid/%s", appID);
        builder.a("http_user_agent", userAgent);
        builder.a("User-Agent", userAgent);
        builder.a("Connection", "keep-alive");
        builder.a("Accept", "*/*");
        builder = builder.d();
        v_2 request = builder.b();
        d_2 call = client.q(request);
        call.b(new e_2() {
            @Override
            public void onFailure(d_2 call, IOException e) {
                deleteFile(path);

                callback.onResult(false);
                Log.v("dddd", "error:" + e.toString());
            }

            @Override
            public void onResponse(d_2 call, x_2 response) {

            InputStream is = null;
            byte[] buf;
            long tenToPowerA = response.a().c() / 25 ;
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
                is = response.a().a();
                long total = response.a().c();
                fos = new FileOutputStream(file);
                long sum = 0;
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    sum += len;
                    int progress = (int) (sum * 1.0f / total * 100);
                    callback.onProgress(progress);
                }
                fos.flush();
                callback.onResult(true);
            }catch (Exception e) {
                deleteFile(path);
                callback.onResult(false);
                Log.v("dddd", "error:" + e.toString());
            } finally {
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
    private t_2 createClient() {
        t_2.b_2 builder = new t_2.b_2();
        builder.d(60, TimeUnit.SECONDS);
        builder.g(60, TimeUnit.SECONDS);
        builder.j(60, TimeUnit.SECONDS);
        builder.h(true);
        return builder.b();
    }
}
