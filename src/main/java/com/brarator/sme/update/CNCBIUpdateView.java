/*
 * Builds a full-screen update-progress overlay by adding views straight to the host Activity's
 * decor view: an opaque background, a tips label, a progress bar, a percent label and a logo. Each
 * of these is placed by a top margin measured from half the screen height minus the status bar
 * height. The nested CNCBIProgressView animates its fill width toward a target set by
 * setProcessing. On each draw it turns that width back into a percent and hands it to a listener,
 * which rewrites the percent label. Callers get an instance from addsubview, which needs an
 * Activity context, and then push values through setProgressNum.
 */
package com.brarator.sme.update;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.mobile.nebula.util.H5StatusBarUtils;
import com.brarator.sme.mobile.sme_home.R;

/**
 * Serves as the full-screen root of the overlay; it draws nothing itself and only holds references
 * to the bar, the label and the last accepted progress.
 */
public class CNCBIUpdateView extends View {
    private TextView progressText;

    /**
     * Assigned in addProgressBar; setProgressNum forwards to it, so that setup must have run
     * before any progress update.
     */
    private CNCBIProgressView progressView;
    private final Context context;
    /**
     * Highest progress accepted so far, within 0–100; setProgressNum compares against it to drop
     * values that do not move forward.
     */
    private int progress;

    /**
     * Private, so instances only come from addsubview, which also builds and attaches all the
     * child views.
     */
    private CNCBIUpdateView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Covers the whole decor view with a view in a fully opaque colour; because it is added right
     * after the overlay root, every later child draws above it.
     */
    private void addBackground() {
        View background = new View(context);
        background.setBackgroundColor(Color.parseColor("#f3f3f3"));
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The cast throws ClassCastException when the context is not an Activity; every add method
        // depends on this same cast.
        ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        decorView.addView(background, params);
    }

    /**
     * Attaches the overlay and then adds each child; the call order sets the drawing stack. The
     * listener installed by addProgressBar writes to progressText, which addPercentText assigns,
     * so both must run before the bar's first draw.
     */
    public static CNCBIUpdateView addsubview(Context context) {
        CNCBIUpdateView officeView = new CNCBIUpdateView(context);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        decorView.addView(officeView, params);
        officeView.addBackground();
        officeView.addTipsText();
        officeView.addProgressBar();
        officeView.addPercentText();
        officeView.addLogo();
        officeView.noOp();
        return officeView;
    }

    private void noOp() {

    }

    private void addLogo() {
        ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        ImageView logoImageView = new ImageView(context);
        logoImageView.setImageResource(R.drawable.logo);
        logoImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int logoWidth = dpToPx(context, 152);
        int logoHeight = dpToPx(context, 87);
        int logoMarginTop = dpToPx(context, 40);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, logoHeight);
        // Width is MATCH_PARENT minus 40dp on each side, and FIT_CENTER scales the image to fit
        // inside that box.
        params.leftMargin = logoMarginTop;
        // Ends the logo 15dp above the status-bar-adjusted midpoint; e.g. a 2000px screen, 75px
        // status bar and density 3 give 1000 − 75 − 45 − 261 = 619px.
        params.topMargin = this.getScreenHeight() / 2 - getStatusBarHeight() - dpToPx(context, 15) - logoHeight;
        params.rightMargin = logoMarginTop;
        decorView.addView(logoImageView, params);
    }

    private void addProgressBar() {
        ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        CNCBIProgressView progressView = new CNCBIProgressView(context);
        progressView.lineColor = R.color.blue;
        // Stroke width equals the 8dp view height; setProcessing and dispatchProgress both
        // subtract it from the width when they map percent to pixels.
        progressView.lineWidth = dpToPx(context, 8);
        // Must follow the lineWidth assignment, because the paints copy the stroke width at the
        // moment they are created.
        progressView.setUpAll();
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dpToPx(context, 8));
        progressParams.leftMargin = dpToPx(context, 32);
        progressParams.rightMargin = dpToPx(context, 32);
        // Places the bar 47dp below the midpoint line, under the row that the tips and percent
        // labels share at 15dp.
        progressParams.topMargin = this.getScreenHeight() / 2 - getStatusBarHeight() + dpToPx(context, 47);
        progressView.setLayoutParams(progressParams);
        decorView.addView(progressView, progressParams);

        progressView.setProgressListener(new CNCBIProgressView.ProgressListener() {
            @Override
            public void onProgressChanged(int process) {
                // Clamps to 0–100 so the label never shows a value outside that range, whatever
                // the bar reports.
                process = Math.max(0, process);
                process = Math.min(100, process);
                String text = String.valueOf(process) + "% ";
                progressText.setText(text);
            }
        });
        // Kept for setProgressNum; until this line the local variable shadows the field.
        this.progressView = progressView;
    }

    private void addPercentText() {
        ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        TextView progressText = new TextView(context);
        // Assigned first so the bar's listener has a label to write into.
        this.progressText = progressText;
        progressText.setTypeface(Typeface.DEFAULT);
        progressText.setText("0% ");
        progressText.setTextColor(Color.BLACK);
        progressText.setTextSize(16f);
        progressText.setGravity(Gravity.RIGHT | Gravity.TOP);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Uses the same top as the tips text but is right-aligned with a 32dp right margin, so the
        // two labels sit at opposite ends of one row.
        progressParams.topMargin = this.getScreenHeight() / 2 - getStatusBarHeight() + dpToPx(context, 15);
        progressParams.rightMargin = dpToPx(context, 32);
        decorView.addView(progressText, progressParams);
    }

    /**
     * Adds a bold, left-aligned label holding the updating message from string resources, in the
     * row it shares with the percent text.
     */
    private void addTipsText() {
        ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        TextView tipsText = new TextView(context);
        tipsText.setTypeface(Typeface.DEFAULT_BOLD);
        tipsText.setText(R.string.UpdateTips_Updating);
        tipsText.setTextColor(Color.BLACK);
        tipsText.setTextSize(16f);
        tipsText.setGravity(Gravity.LEFT | Gravity.TOP);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        progressParams.topMargin = this.getScreenHeight() / 2 - getStatusBarHeight() + dpToPx(context, 15);
        progressParams.leftMargin = dpToPx(context, 32);
        decorView.addView(tipsText, progressParams);
    }

    /**
     * Rounds dp × density to whole pixels, e.g. 32dp at density 2.75 gives 88px; if reading the
     * metrics throws, the raw dp value is returned as pixels.
     */
    private int dpToPx(Context context, int dp) {
        try {
            float density = context.getResources().getDisplayMetrics().density;
            return (int) Math.round((dp * density));
        } catch (Exception e) {
            e.printStackTrace();
            return dp;
        }
    }

    private String[] getMyImages() {
        String[] images = new String[]{"inmotion_1", "inmotion_2", "inmotion_3", "inmotion_4", "inmotion_5"};
        return images;
    }

    /**
     * Full display height in pixels from this view's resources; every vertical position starts
     * from half of it.
     */
    private int getScreenHeight() {
        int heightPixels = getResources().getDisplayMetrics().heightPixels;
        return heightPixels;
    }

    private int getScreenWidth() {
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        return widthPixels;
    }

    /**
     * Gets the height from H5StatusBarUtils and falls back to 75px if that throws; the result is
     * subtracted from every top margin.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 75;
        try {
            statusBarHeight = H5StatusBarUtils.getStatusBarHeight(this.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusBarHeight;
    }

    /**
     * Clamps to 0–100, then forwards only a reset to 0 or a value above the last accepted one. For
     * example, after 40 a call with 30 or 40 is ignored, while 55 is passed on. When denier is
     * true the bar animates over 300ms; when false the animation has zero duration.
     */
    public void setProgressNum(int progress,Boolean denier){
        progress = Math.min(100, progress);
        progress = Math.max(0, progress);
        if(progress == 0 || progress != 0 && progress > this.progress){
            this.progress = progress;
            this.progressView.setProcessing(progress,denier);
        }
    }

    /**
     * Draws a rounded outlined track with a rounded filled bar of length progressWidth over it,
     * and reports the percent it currently shows to its listener on every draw.
     */
    public static class CNCBIProgressView extends View {

        private Paint trackPaint;
        private Paint progressPaint;
        public int lineColor;
        public float lineWidth;
        public int textSize;
        private Paint textPaint;
        /**
         * Set in onMeasure; setProcessing reads viewWidth, so it only maps percent to pixels
         * correctly after a measure pass.
         */
        private float viewWidth;
        private float viewHeight;
        private float cornerRadius;
        /**
         * Current fill length in pixels, not counting the lineWidth that drawProgress adds back;
         * only the animator changes it.
         */
        private float progressWidth;
        /**
         * Called from every onDraw without a null check, so it has to be set before the view is
         * first drawn.
         */
        private ProgressListener listener;

        public CNCBIProgressView(Context context) {
            super(context);
        }

        /**
         * Returns 20dp rounded to pixels, e.g. 20 × 3.0 + 0.5 = 60px; onMeasure uses it when the
         * height spec is not exact.
         */
        private int getDefaultHeight() {
            Context context = this.getContext();
            Resources r = context.getResources();
            float density = r.getDisplayMetrics().density;
            int DEFAULT_SIZE = 20;
            int defaultHeight = (int) (DEFAULT_SIZE * density + 0.5f);
            return defaultHeight;
        }

        private void drawTrack(Canvas canvas) {
            // Insets the rectangle by half the stroke on every side, so the stroke, which is
            // centred on the edge, stays inside the view.
            RectF rect = new RectF(lineWidth / 2, lineWidth / 2, viewWidth - lineWidth / 2, viewHeight - lineWidth / 2);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, trackPaint);
        }

        private void drawProgress(Canvas canvas) {
            // Skips drawing at zero; otherwise the rectangle below would still show a stub
            // lineWidth wide.
            if(progressWidth == 0){
                return;
            }
            // Starts at the left edge and adds lineWidth to the fill length, so the maximum fill
            // reaches viewWidth; e.g. 600px wide, 24px line, 50% fills to 288 + 24 = 312px.
            RectF rect = new RectF(0, lineWidth / 2, progressWidth + lineWidth, viewHeight - lineWidth / 2);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, progressPaint);
        }

        private void initTrackPaint() {
            Paint trackPaint = new Paint();
            trackPaint.setColor(0xffd4d4d4);
            trackPaint.setAntiAlias(true);
            // Outline only, so the track shows as a border with the background visible inside.
            trackPaint.setStyle(Paint.Style.STROKE);
            trackPaint.setStrokeWidth(lineWidth);
            this.trackPaint = trackPaint;
        }

        private void initProgressPaint() {
            Paint progressPaint = new Paint();
            progressPaint.setColor(0xffd20a10);
            progressPaint.setAntiAlias(true);
            // Both fills and strokes, so the bar is solid and its stroke reaches half a lineWidth
            // past the rectangle's edges.
            progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            progressPaint.setStrokeWidth(lineWidth);
            this.progressPaint = progressPaint;
        }

        private void initTextPaint() {
            Paint textPaint = new Paint();
            textPaint.setColor(lineColor);
            textPaint.setAntiAlias(true);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTextSize(spToPx(textSize));
            this.textPaint = textPaint;
        }

        private int spToPx(int sp) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, this.getResources().getDisplayMetrics());
        }

        private void dispatchProgress(Canvas canvas) {
            // Reverses setProcessing's mapping: e.g. a progressWidth of 288 over 600 − 24 = 576
            // gives round(50.0) = 50.
            int progress = Math.round(progressWidth * 100 / (viewWidth - lineWidth));
            listener.onProgressChanged(progress);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Draws the track, then the fill on top, then reports, so the reported percent matches
            // what was drawn this frame.
            super.onDraw(canvas);
            drawTrack(canvas);
            drawProgress(canvas);
            dispatchProgress(canvas);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // 获取测量规格 模式
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            // 宽高尺寸
            int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
            // Uses the offered width for EXACTLY and AT_MOST; an unspecified width is measured as
            // 0.
            if (widthSpecMode == MeasureSpec.EXACTLY || widthSpecMode == MeasureSpec.AT_MOST) {
                this.viewWidth = widthSpecSize;
            } else {
                this.viewWidth = 0;
            }
            // Only an exact height spec is used as given; any other mode falls back to the 20dp
            // default.
            if (heightSpecMode == MeasureSpec.AT_MOST || heightSpecMode == MeasureSpec.UNSPECIFIED) {
                this.viewHeight = this.getDefaultHeight();
            } else {
                this.viewHeight = heightSpecSize;
            }
                 /*
            setMeasuredDimension(参数1,参数2)
            参数1：测量的宽度
            参数2：测量的高度
             */
            setMeasuredDimension((int) this.viewWidth, (int) this.viewHeight);
        }

        private void updateProgressWidth(ValueAnimator animator) {
            // Stores each animated value and invalidates, so every animation frame leads to onDraw
            // and so to a listener report.
            this.progressWidth = (float) animator.getAnimatedValue();
            invalidate();
        }

        public void setProcessing(int progress, Boolean denier) {
            // Usable length is the width minus one lineWidth, because drawProgress adds lineWidth
            // back; × 100 / 100 leaves the value unchanged.
            float maxWidth = (this.viewWidth - this.lineWidth) * 100 / 100;
            float width = maxWidth * progress / 100;
            // Animates from the current fill (floored at 0) to the target (capped at maxWidth). A
            // new call therefore starts from wherever the bar is now. Earlier animators are not
            // cancelled and keep writing progressWidth until they finish.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(Math.max(0, progressWidth), Math.min(maxWidth, width));
            if(denier){
                valueAnimator.setDuration(300);
            }else {
                valueAnimator.setDuration(0);
            }
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(animator -> updateProgressWidth(animator));
            valueAnimator.start();
        }

        public void setProgressListener(ProgressListener listener) {
            this.listener = listener;
        }

        /**
         * Builds all three paints from the public fields, so lineWidth, lineColor and textSize
         * must be set first; later changes to those fields do not reach the paints.
         */
        public void setUpAll() {
            initProgressPaint();
            initTrackPaint();
            initTextPaint();
        }

        /**
         * Receives the whole-number percent the bar is showing, once per draw.
         */
        public interface ProgressListener {
            void onProgressChanged(int progress);
        }
    }

}
