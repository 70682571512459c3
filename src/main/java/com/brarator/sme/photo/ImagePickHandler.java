/*
 * Lets an H5 page choose a file or image with the system content picker and returns the chosen
 * item over the bridge. pickMedia launches an ACTION_GET_CONTENT intent on the UI thread under
 * request code 10087, and the container later reports the outcome through onGetResult. On success,
 * a worker thread copies the content into the app's external fileCache directory and replies with
 * its path, name and size under result code 1. A cancel replies with -2 and any other non-OK code
 * with 0. The event and bridge context passed to the constructor are kept for the whole exchange,
 * and every reply goes through that context.
 */
package com.brarator.sme.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.nebula.activity.OnH5ActivityResult;

import com.brarator.sme.core.cache.UriFileCache;

import java.io.File;

import app.bridge.BridgeResultBuilder;
import app.bridge.H5BridgeContextKt;

public class ImagePickHandler implements OnH5ActivityResult {

    /**
     * Sent with the picker intent, and differs from the 10086 that PhotoCaptureHandler uses.
     */
    public final int requestCode = 10087;

    /**
     * Its activity starts the picker and receives the copied file, while replies are built from it
     * through BridgeResultBuilder.
     */
    H5Event event;

    H5BridgeContext context;

    public ImagePickHandler(H5Event event, H5BridgeContext context) {
        this.event = event;
        this.context = context;
    }

    /**
     * Copies the content behind uri into getExternalFilesDir("fileCache") under the provider's
     * display name. Returns the new file, or null when any step throws.
     */
    private static File copyUriToCache(Activity context, Uri uri) {
        try {
            File cacheDir = context.getExternalFilesDir("fileCache");
            if (cacheDir != null) {
                try {
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                } catch (Exception e) {
                    // Ignore
                }
            }
            String fileName = null;
            try {
                fileName = UriFileCache.INSTANCE.queryDisplayName(context, uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only the last path segment of the display name is kept, so "a/b.png" becomes "b.png"
            // and the file is written directly in cacheDir.
            if (fileName != null) {
                fileName = new File(fileName).getName();
            }
            // With no usable display name, the file is named after the current millisecond with a
            // .jpg suffix, whatever the real content type.
            if (TextUtils.isEmpty(fileName)) {
                fileName = System.currentTimeMillis() + ".jpg";
            }
            File tempFile = new File(cacheDir.getAbsolutePath() + File.separator + fileName);
            // A file left under the same name is removed before the copy starts.
            if (tempFile.exists()) {
                tempFile.delete();
            }
            UriFileCache.INSTANCE.copyUriToFile(context, uri, tempFile);
            return tempFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void openPicker(String type) {
        startPickIntent(type);
    }

    /**
     * CATEGORY_OPENABLE limits the picker to items that can be opened as a stream, and the
     * read-grant flag is set so the returned URI can be read when it is copied.
     */
    private void startPickIntent(String mediaType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mediaType);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        this.event.getActivity().startActivityForResult(intent, requestCode);
    }

    public void pickMedia(String type) {
        Activity activity = context.getActivity();
        if (activity == null) return;
        activity.runOnUiThread(() -> openPicker(type));
    }

    public void pickAnyFile() {
        pickMedia("*/*");
    }

    public void pickImage() {
        pickMedia("image/*");
    }

    @Override
    public void onGetResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker replies with code -2 and message "-2", without data.
        if (resultCode == Activity.RESULT_CANCELED) {
            H5BridgeContextKt.sendBuilderResult(
                    context,
                    new BridgeResultBuilder(event)
                            .withResultCode(-2)
                            .withMessage("-2")
            );
            return;
        } else if (resultCode != Activity.RESULT_OK) {
            H5BridgeContextKt.sendBuilderResult(
                    context,
                    new BridgeResultBuilder(event)
                            .withResultCode(0)
                            .withMessage("0")
            );
            return;
        }
        Uri uri = data.getData();
        if (uri != null) {
            Activity activity = event.getActivity();
            // The copy can take a while, so it runs on a new thread, and the reply is sent from
            // that thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
					// Returns null on failure, and the check below also catches a copy that
					// produced no file.
					File file = copyUriToCache(activity, uri);
					if (file != null && file.exists()) {
                            JSONObject result = new JSONObject();
							result.put("url", file.getAbsolutePath());
							result.put("file", file.getAbsolutePath());
							result.put("fileSize", file.length());
							result.put("fileName", file.getName());
                            H5BridgeContextKt.sendBuilderResult(
                                    context,
                                    new BridgeResultBuilder(event)
                                            .withResultCode(1)
                                            .withMessage("1")
                                            .withData(result)
                            );
					} else {
						// When the direct copy fails, UriFileCache.fetchAsync makes a second
						// attempt and reports its status and path through sendResult.
						UriFileCache.INSTANCE.fetchAsync(event.getActivity(), uri, (status,  path) -> sendResult(status, path));
					}
                }
                // Maps the async outcome to a reply. "success" gives code 1, while "-1" or
                // "failed" (any case) gives code -1. Both carry url, file, fileSize and fileName
                // when path is non-empty. Any other status sends nothing.
                private void sendResult(String status, String path) {
                    JSONObject result = null;
                    if (!TextUtils.isEmpty(path)) {
                        result = new JSONObject();
                        result.put("url", path);
                        result.put("file", path);
                        File file = new File(path);
                        result.put("fileSize", file.length());
                        result.put("fileName", file.getName());
                    }
                    if ("success".equalsIgnoreCase(status)) {
                        H5BridgeContextKt.sendBuilderResult(
                                context,
                                new BridgeResultBuilder(event)
                                        .withResultCode(1)
                                        .withMessage("1")
                                        .withData(result)
                        );
                    } else if ("-1".equalsIgnoreCase(status) || "failed".equalsIgnoreCase(status)) {
                        H5BridgeContextKt.sendBuilderResult(
                                context,
                                new BridgeResultBuilder(event)
                                        .withResultCode(-1)
                                        .withMessage("-1")
                                        .withData(result)
                        );
                    }
                }
            }).start();
        } else {
            // A RESULT_OK without a data URI is reported as a failure with the message "uri null".
            H5BridgeContextKt.sendBuilderResult(
                    context,
                    new BridgeResultBuilder(event)
                            .withFailure()
                            .withMessage("uri null")
            );
        }
    }

}
