/*
 * Partial Glide Target: the imported Glide interface takes precedence over the same-named one in
 * this package. It remembers the request Glide assigns and ignores lifecycle, load-start and
 * load-failure events, leaving sizing and results to subclasses.
 */
package app.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.Target;

public abstract class BaseTarget
implements Target {
    private Request request;

    @Override
    public Request getRequest() {
        return this.request;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
    }

    @Override
    public void onLoadStarted(Drawable drawable) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void setRequest(Request request) {
        this.request = request;
    }
}
