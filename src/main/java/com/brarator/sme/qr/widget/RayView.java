/*
 * Image view marking the scan window. After every layout it measures its own on-screen bounds and
 * passes them to the linked FinderView, and its scan animation is only a switch between visible
 * and invisible. A finder set after layout receives nothing until the next layout pass.
 */
package com.brarator.sme.qr.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RayView extends ImageView {

    private FinderView finderView;
    /**
     * Reused on each layout to receive the x, y screen position.
     */
    private int[] screenLocation = new int[2];

    public RayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RayView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Screen coordinates, so the reported window includes status bar and parent offsets.
        this.getLocationOnScreen(screenLocation);
        if (finderView != null) {
            finderView.setScanWindowLocation(screenLocation[0], screenLocation[1],
                    screenLocation[0] + getWidth(), screenLocation[1] + getHeight());
        }
    }

    public void setFinderView(FinderView finderView) {
        this.finderView = finderView;
    }

    public void startScanAnimation() {
        setVisibility(VISIBLE);
    }

    public void stopScanAnimation() {
        setVisibility(INVISIBLE);
    }
}
