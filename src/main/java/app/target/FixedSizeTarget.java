/*
 * Adds a fixed size to BaseTarget that is checked only when Glide asks for it, so a bad size
 * surfaces at load time rather than at construction.
 */
package app.target;

import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.util.Util;

public abstract class FixedSizeTarget
extends BaseTarget {
    private final int height;
    private final int width;

    public FixedSizeTarget() {
        // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so the default reports the original
        // resource size.
        this(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public FixedSizeTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final void getSize(SizeReadyCallback sizeReadyCallback) {
        // Valid means each side is positive or SIZE_ORIGINAL. For example, 0 by 100 constructs
        // fine but throws IllegalArgumentException here.
        if (Util.isValidDimensions(this.width, this.height)) {
            sizeReadyCallback.onSizeReady(this.width, this.height);
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given width: ");
        stringBuilder.append(this.width);
        stringBuilder.append(" and height: ");
        stringBuilder.append(this.height);
        stringBuilder.append(", either provide dimensions in the constructor or call override()");
        throw new IllegalArgumentException(stringBuilder.toString());
    }

    @Override
    public void removeCallback(SizeReadyCallback sizeReadyCallback) {
    }
}
