/*
 * Glide resource base holding a non-null Drawable. get returns a new copy built from the
 * drawable's ConstantState when one exists, so each caller gets its own instance. initialize calls
 * prepareToDraw on a BitmapDrawable's bitmap or a GifDrawable's first frame.
 */
package app.drawable;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.util.Checks;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

public abstract class DrawableResource
implements Resource,
Initializable {
    protected final Drawable drawable;

    public DrawableResource(Drawable drawable) {
        this.drawable = (Drawable) Checks.notNull(drawable);
    }

    @Override
    public final Drawable get() {
        Drawable.ConstantState constantState = this.drawable.getConstantState();
        // A drawable without a ConstantState cannot be copied, so the held instance itself is
        // shared.
        if (constantState == null) {
            return this.drawable;
        }
        return constantState.newDrawable();
    }

    @Override
    public void initialize() {
        Object object = this.drawable;
        if (object instanceof BitmapDrawable) {
            object = (BitmapDrawable)object;
            ((BitmapDrawable)object).getBitmap().prepareToDraw();
        } else {
            object = this.drawable;
            // Other drawable types get no preparation.
            if (!(object instanceof GifDrawable)) return;
            object = (GifDrawable)object;
            ((GifDrawable)object).getFirstFrame().prepareToDraw();
        }
    }
}
