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
        if (!uri.isAbsolute()) {
            throw new IllegalArgumentException("Relative URIs are not supported.");
        }
    }

    /**
     * Returns the same instance, unchanged, once the check passes.
     */
    public Uri remapUri(Uri uri) {
        requireAbsolute(uri);
        return uri;
    }

    private static final String[] PROJECTION = {MediaStore.MediaColumns.DATA};

    /**
     * A content: URI whose provider names a file (its DATA column) becomes that file: URI; any other
     * absolute URI is returned unchanged.
     */
    public Uri remapUri(Uri uri) {
        requireAbsolute(uri);
        if (enabled && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (android.database.Cursor c = resolver.query(uri, PROJECTION, null, null, null)) {
                if (c != null && c.moveToFirst() && c.getString(0) != null) {
                    return Uri.fromFile(new java.io.File(c.getString(0)));
                }
            } catch (RuntimeException e) {
                // a provider without a DATA column keeps its content: URI
            }
        }
        return uri;
    }



}
