/*
 * Moves image bytes between files, content URIs and the shared gallery. toBase64DataUri resolves a
 * content or file URI to a filesystem path, remapping "sdcard" paths through
 * getExternalStorageRoot, and returns the file as a base64 data URI. saveImageToGallery picks a
 * copy strategy by API level. From Android Q it creates, fills and publishes a pending MediaStore
 * entry; before Q it copies into the public Pictures directory and broadcasts a media scan.
 */
package app.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class ImageFileUtils {

    public static String toBase64DataUri(String imageUri, Context context) {
        // path stays "" until encoding succeeds, so any exception along the way, such as a bad
        // URI, an empty cursor or a read error, makes the method return "".
        String path = "";
        try {
            String filePath = null;
            Uri uri = Uri.parse(imageUri);
            if (uri != null && "content".equals(uri.getScheme())) {
                ContentResolver resolver = context.getContentResolver();
                // For a content URI, the DATA column supplies the backing file path, and only the
                // first row is read.
                Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                try {
                    cursor.moveToFirst();
                    filePath = cursor.getString(0);
                } finally {
                    cursor.close();
                }
            } else {
                filePath = uri.getPath();

                // Paths that contain "sdcard" are rebased onto the primary storage root using the
                // part after the last "sdcard/". For example, "/mnt/sdcard/DCIM/a.jpg" splits into
                // "/mnt/" and "DCIM/a.jpg", giving root + "DCIM/a.jpg". A path such as
                // "/mnt/sdcard" splits into only one part and stays unchanged.
                if (filePath != null && filePath.contains("sdcard")) {
                    String[] split = filePath.split("sdcard/");
                    if (split.length >= 2) {
                        filePath = getExternalStorageRoot(context) + split[split.length - 1];
                    }
                }
            }

            File file = new File(filePath);
            if (!file.exists()) {
                return "";
            }
            // The whole file goes into one array sized by its length, and the int cast limits this
            // to files below 2 GB.
            byte[] buffer = new byte[(int) file.length()];
            try (FileInputStream fis = new FileInputStream(file)) {
                fis.read(buffer);
            }
            path = Base64.encodeToString(buffer, Base64.DEFAULT);
            return "data:image/*;charset=utf-8;base64," + path;
        } catch (Exception e) {
            return path;
        }
    }

    private static String getMimeType(String filePath) {
        return filePath.endsWith(".png") ? "image/png" : filePath.endsWith(".jpg") || filePath.endsWith(".jpeg") ? "image/jpeg" : "image/*";
    }

    /**
     * Takes the first (primary storage) app files dir and cuts it before "Android" to get its
     * volume root. For example, "/storage/emulated/0/Android/data/pkg/files" gives
     * "/storage/emulated/0/", which keeps the trailing slash. Returns null when there are no dirs
     * or primary storage is not mounted.
     */
    public static String getExternalStorageRoot(Context context) {

        String Roots = null;

        //得到路径
        File[] files = context.getExternalFilesDirs(null);

        if (files != null) {
            //Environment.MEDIA_MOUNTED，其值为String“mounted”，判断SD卡是否可用
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                //选择主存储路径
                Roots = files[0].getAbsolutePath();
                //截取到/Android/
                Roots = Roots.substring(0, Roots.indexOf("Android"));

            }
        }
        return Roots;
    }

    public static boolean saveImageToGallery(Context context, File sourceFile, String fileName) {
        // Android Q and later write through MediaStore, and older versions write the file directly
        // into the shared Pictures directory.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            return saveImageToMediaStore(context, sourceFile, fileName);
        } else {
            return saveImageToPictures(context, sourceFile, fileName);
        }
    }

    private static boolean saveImageToPictures(Context context, File sourceFile, String fileName) {
        File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // FileOutputStream truncates, so an existing file with the same name in Pictures is
        // overwritten.
        File destFile = new File(picturesDir, fileName);

        try (FileInputStream fis = new FileInputStream(sourceFile);
             FileOutputStream fos = new FileOutputStream(destFile)) {
            byte[] buffer = new byte[4096];
            int length;
            // The file is copied in 4 KB chunks until read reports the end of the stream.
            while ((length = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }
            fos.flush();
            fos.close();
            fis.close();

            // The scan broadcast asks the media scanner to index the new file so that gallery apps
            // can list it.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(destFile);
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean saveImageToMediaStore(Context context, File sourceFile, String fileName) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, getMimeType(fileName));
        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        // IS_PENDING = 1 keeps the entry hidden from other apps while the bytes are written, and
        // it is set back to 0 after the copy to publish the entry.
        contentValues.put(MediaStore.Images.Media.IS_PENDING, 1);

        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        // If insert returns null, nothing is written and the method returns false.
        if (uri != null) {
            try (FileInputStream fis = new FileInputStream(sourceFile);
                 OutputStream os = context.getContentResolver().openOutputStream(uri)) {
                byte[] buffer = new byte[4096];
                int length;
                while ((length = fis.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }
                os.flush();
                os.close();
                fis.close();

                contentValues.clear();
                contentValues.put(MediaStore.Images.Media.IS_PENDING, 0);
                context.getContentResolver().update(uri, contentValues, null, null);

                return true;
            } catch (IOException e) {
                e.printStackTrace();
                // When the copy fails, the half-written pending row is deleted so that no empty
                // entry is left behind before false is returned.
                context.getContentResolver().delete(uri, null, null);
            }
        }
        return false;
    }

}
