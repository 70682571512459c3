/*
 * Wraps a context's ContentResolver and AssetManager, which are captured at construction. remapUri
 * only checks that a URI is absolute and returns it unchanged, throwing IllegalArgumentException
 * otherwise.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.provider.MediaStore;

public class UriAccessor {



    private final ContentResolver resolver;

    private final AssetManager assets;

    private boolean enabled = true;

    public UriAccessor(Context context) {
        resolver = context.getContentResolver();
        assets = context.getAssets();
    }

    private static void requireAbsolute(Uri uri) {
        // A relative URI such as "images/a.png" has no scheme, so it is rejected here.
        if (!uri.isAbsolute()) {
            throw new IllegalArgumentException("Relative URIs are not supported.");
        }
    }

    public Uri remapUri(Uri uri) {
        requireAbsolute(uri);
        return uri;
    }

    private static final String[] PROJECTION = {MediaStore.MediaColumns.DATA};

}
