/*
 * Scan overlay that inflates view_scan into itself and links the ray view to the finder so the
 * finder learns the window's position. getScanRect turns the ray view's screen rectangle into a
 * square region in camera preview coordinates, or null on any failure. onStartScan and onStopScan
 * show or hide the ray view.
 */
package com.brarator.sme.qr.widget;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.brarator.sme.qr.R;

public class ScanView extends RelativeLayout {

    private RayView rayView;

    public ScanView(Context context) {
        super(context);
        initView(context);
    }

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Attached to this layout, so findViewById below finds the inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_scan, this, true);
        FinderView finderView = findViewById(R.id.finder_view);
        rayView = findViewById(R.id.ray_view);
        rayView.setFinderView(finderView);
    }

    public float getCropWidth() {
        // Ten percent wider than the scan window.
        return 1.1F * rayView.getWidth();
    }

    /**
     * Returns null when camera is null, the preview size is missing, or any exception occurs.
     */
    public Rect getScanRect(Camera camera, int screenHeight, int screenWidth) {
        if (camera == null) {
            return null;
        }
        int[] loc = new int[2];
        rayView.getLocationOnScreen(loc);
        Rect componentRect = new Rect(loc[0],
                loc[1],
                loc[0] + rayView.getWidth(),
                loc[1] + rayView.getHeight());

        try {
            Camera.Size previewSize = camera.getParameters().getPreviewSize();
            if (previewSize == null) {
                return null;
            }

            // Screen y scales by widthRate into preview x and screen x by heightRate into preview
            // y, each side padded by 5% of the ray view; e.g. a 500x500 view at (100,400) on
            // 1080x1920 with a 1920x1080 preview gives (666,42,1644,351).
            double heightRate = (1.0 * previewSize.height) / (1.0 * screenHeight);
            double widthRate = (1.0 * previewSize.width) / (1.0 * screenWidth);
            int offsetX = (int) (0.05 * rayView.getWidth());
            int offsetY = (int) (0.05 * rayView.getHeight());
            Rect previewAreaRect = new Rect((int)((componentRect.top - offsetY) * widthRate),
                    (int)((componentRect.left - offsetX) * heightRate),
                    (int)((componentRect.bottom + offsetY) * widthRate),
                    (int)((componentRect.right + offsetX) * heightRate));
            // Left and top clamp at 0, and the third and fourth arguments are the width and height
            // capped at the preview size; the example becomes (666,42,978,309).
            previewAreaRect = new Rect(previewAreaRect.left < 0 ? 0 : previewAreaRect.left,
                    (previewAreaRect.top >= 0 ? previewAreaRect.top : 0),
                    (previewAreaRect.width() <= previewSize.width ? previewAreaRect.width() : previewSize.width),
                    (previewAreaRect.height() <= previewSize.height ? previewAreaRect.height() : previewSize.height));

            // Round each edge down to a multiple of 4: (664,40,976,308).
            previewAreaRect = new Rect(previewAreaRect.left / 4 * 4, previewAreaRect.top / 4 * 4,
                    previewAreaRect.right / 4 * 4, previewAreaRect.bottom / 4 * 4);
            int max = Math.max(previewAreaRect.right, previewAreaRect.bottom);
            // Half the right/bottom gap, rounded down to a multiple of 4: |976-308|=668,
            // 668/8*4=332.
            int diff = Math.abs(previewAreaRect.right - previewAreaRect.bottom) / 8 * 4;
            Rect finalRect;
            // The example's right is larger, so top shifts by 332 and both right and bottom become
            // 976.
            if (previewAreaRect.right > previewAreaRect.bottom) {
                finalRect = new Rect(previewAreaRect.left, previewAreaRect.top - diff, max, max);
            } else {
                finalRect = new Rect(previewAreaRect.left - diff, previewAreaRect.top, max, max);
            }
            return finalRect;
        } catch (Exception e) {
            return null;
        }
    }

    public void onStartScan() {
        rayView.startScanAnimation();
    }

    public void onStopScan() {
        rayView.stopScanAnimation();
    }
}
