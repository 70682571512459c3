/*
 * Target contract for image loads. It holds the request and reports its size through this
 * package's SizeReadyCallback. It also receives load start, failure, clear and result events, plus
 * the lifecycle calls inherited from LifecycleListener.
 */
package app.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.Request;

import transition.Transition;

public interface Target
extends LifecycleListener {
    public Request getRequest();

    public void getSize(SizeReadyCallback callback);

    public void onLoadCleared(Drawable drawable);

    public void onLoadFailed(Drawable drawable);

    public void onLoadStarted(Drawable drawable);

    public void onResourceReady(Object resource, Transition transition);

    public void removeCallback(SizeReadyCallback callback);

    public void setRequest(Request request);
}
