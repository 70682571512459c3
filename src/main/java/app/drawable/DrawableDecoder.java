/*
 * Decoder that wraps whatever Drawable it is given in a SimpleDrawableResource, accepting every
 * input regardless of size or options.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import app.load.DecodeOptions;
import app.load.Decoder;

import com.bumptech.glide.load.engine.Resource;

public class DrawableDecoder
implements Decoder {
    @Override
    public boolean canHandle(Object object, DecodeOptions options) {
        // A non-Drawable argument throws ClassCastException here, while null passes the cast and
        // is accepted.
        return this.canHandleDrawable((Drawable)object, options);
    }

    @Override
    public Resource decode(Object object, int n2, int n3, DecodeOptions options) {
        return this.decodeDrawable((Drawable)object, n2, n3, options);
    }

    public boolean canHandleDrawable(Drawable drawable, DecodeOptions options) {
        return true;
    }

    public Resource decodeDrawable(Drawable drawable, int n2, int n3, DecodeOptions options) {
        // A null drawable yields a null resource via create.
        return SimpleDrawableResource.create(drawable);
    }
}
