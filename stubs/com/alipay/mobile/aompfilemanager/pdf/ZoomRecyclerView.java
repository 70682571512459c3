// Stand-in for the mPaaS file manager's PDF page list (not served here); see README "Stand-ins".
package com.alipay.mobile.aompfilemanager.pdf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ListView;

/** The viewer's list of rendered pages; when scaling is enabled a pinch zooms the list. */
public class ZoomRecyclerView extends ListView {
    private boolean enableScale;
    private final ScaleGestureDetector scaleDetector;

    public ZoomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = Math.max(1f, Math.min(3f, getScaleX() * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    public void setEnableScale(boolean enableScale) {
        this.enableScale = enableScale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (enableScale) {
            scaleDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
