/*
 * Concrete DrawableResource whose create returns null rather than wrapping a null drawable; it
 * sizes itself at 4 bytes per intrinsic pixel.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;

final class SimpleDrawableResource
extends DrawableResource {
    private SimpleDrawableResource(Drawable drawable) {
        super(drawable);
    }

    static Resource create(Drawable drawable) {
        if (drawable == null) return null;
        return new SimpleDrawableResource(drawable);
    }

    @Override
    public Class getResourceClass() {
        return this.drawable.getClass();
    }

    @Override
    public int getSize() {
        // Example: 100x50 gives 20000; a width of -1 with height 50 gives -200, which is clamped
        // to 1.
        return Math.max(1, this.drawable.getIntrinsicWidth() * this.drawable.getIntrinsicHeight() * 4);
    }

    @Override
    public void recycle() {
    }
}
