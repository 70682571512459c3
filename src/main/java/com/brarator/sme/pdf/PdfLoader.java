package com.brarator.sme.pdf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alipay.mobile.nebulacore.ui.H5LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class PdfLoader {

    public interface PathCallback {
      public void onSuccess(String pdfPath);
    }
    public static void showPdf(Activity activity, String pdfUrl, String pdfFileName, PathCallback callback){
      H5LoadingDialog loading = null;
      try {
        // loading is declared outside the lambda so the catch can dismiss a dialog that was
        // already shown.
        final H5LoadingDialog mLoading = loading = new H5LoadingDialog(activity);
        mLoading.setMessage("loading");
        mLoading.setCancelable(false);
        mLoading.setCanceledOnTouchOutside(false);
        mLoading.show();
        resolvePdfPath(activity, pdfUrl, pdfFileName, pathVal -> {
          mLoading.dismiss();
          openPdfViewer(callback, pdfFileName, pdfUrl, activity, pathVal);
        });
      } catch (Exception e){
        if(loading!=null){
          loading.dismiss();
        }
        if(callback!=null){
          callback.onSuccess(null);
        }
      }
    }

  private static void resolvePdfPath(Context context, String pdfUrl, String pdfFileName, PathCallback callback) {
    // The "http" prefix also matches https URLs.
    if (pdfUrl.startsWith("http")) {
      File rootDir = context.getExternalFilesDir(null);
      String pdfFileName_ = buildPdfFileName(pdfUrl, pdfFileName);
      String pdfFilePath = new File(rootDir, pdfFileName_).getAbsolutePath();
      File file = new File(pdfFilePath);
      // Rejects names that resolve outside rootDir; for example, the name "../x.pdf" gives null.
      if(!isInsideDir(rootDir, file)){
        callback.onSuccess(null);
        return;
      }
      // An existing file counts as cached and is returned without downloading.
      if(file.exists()){
        callback.onSuccess(pdfFilePath);
        return;
      }
      OkHttpClient.Builder builder = new OkHttpClient.Builder();
      builder.connectTimeout(60,TimeUnit.SECONDS);
      builder.readTimeout(60, TimeUnit.SECONDS);
      builder.writeTimeout(60, TimeUnit.SECONDS);
      builder.retryOnConnectionFailure(true);
      OkHttpClient httpClient = builder.build();
      Request.Builder requestBuilder = new Request.Builder().url(pdfUrl);
      requestBuilder.addHeader("Connection", "keep-alive");
      requestBuilder.addHeader("Accept", "*/*");
      final Request request = requestBuilder.get().build();
      final Callback okHttpCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
          callback.onSuccess(null);
        }

        @Override
        public void onResponse(Call call, Response response){
          // Removes any file already at the path so the download writes into an empty file.
          if(file.exists()){
            if(file.delete()){
              System.out.println("delete");
            }
          }
          // try-with-resources closes the response and both streams on every path, including
          // errors.
          try (Response res = response;
               OutputStream output = new FileOutputStream(pdfFilePath);
               InputStream input = res.body().byteStream()) {
            // A non-2xx status becomes an exception, so the catch deletes the partial file and
            // reports null.
            if(!res.isSuccessful()){
              throw new IOException("HTTP " + res.code());
            }
            byte[] buffer = new byte[1024];
            int length;
            while((length = input.read(buffer)) > 0) {
              output.write(buffer, 0, length);
            }
            output.flush();
            input.close();
            output.close();
            callback.onSuccess(pdfFilePath);
          } catch (Exception e) {
            // Deleting the partial file stops a failed download from later passing the exists()
            // check as a cached file.
            if(file.exists()){
              if(file.delete()){
                System.out.println(e.getMessage());
              }
            }
            callback.onSuccess(null);
          }
        }
      };
      httpClient.newCall(request).enqueue(okHttpCallback);
    } else if(pdfUrl.startsWith("file://")){
      File rootDir = context.getExternalFilesDir(null);
      String pdfFileName_ = pdfUrl.replace("file://","");
      File localFile = new File(rootDir, pdfFileName_);
      callback.onSuccess(isInsideDir(rootDir, localFile) ? localFile.getAbsolutePath() : null);
    } else {
      callback.onSuccess(null);
    }
  }

  private static boolean isInsideDir(File dir, File file) {
    try {
      // If the external directory is unavailable (null), the base falls back to the process's
      // current directory.
      String base = (dir == null ? new File("") : dir).getCanonicalPath();
      String path = file.getCanonicalPath();
      // Adding a trailing separator stops a sibling such as ".../files2" from counting as inside
      // ".../files".
      return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    } catch (IOException e) {
      return false;
    }
  }

    /**
     * An explicit name is used as given; otherwise the last URL segment gets one .pdf suffix, so
     * ".../report.pdf" gives "report.pdf" and ".../doc" gives "doc.pdf".
     */
    public static String buildPdfFileName(String pdfUrl, String pdfFileName) {
        String pdfFileName_;
        if (pdfFileName != null) {
            pdfFileName_ = pdfFileName;
        } else {
            pdfFileName_ = pdfUrl.substring(pdfUrl.lastIndexOf("/") + 1);
            pdfFileName_ = pdfFileName_.replace(".pdf","") + ".pdf";
        }
        return pdfFileName_;
    }
  /**
   * The caller's callback always receives the path, null included, before the viewer starts; the
   * viewer is launched only for a non-null path, with NEW_TASK set.
   */
  private static void openPdfViewer(PathCallback callback, String pdfFileName, String pdfUrl, Activity activity, String pathVal) {
    if (callback != null) {
      callback.onSuccess(pathVal);
    }
    if (pathVal != null) {
      String title = pdfFileName == null ? "" : pdfFileName;
      Intent intent = new Intent();
      intent.putExtra("filePath", pathVal);
      intent.putExtra("title", title);
      intent.putExtra("pdfUrl", pdfUrl);
      intent.setClass(activity, PdfJsActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      activity.startActivity(intent);
    }
  }
}
