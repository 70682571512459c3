// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.antui.basic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/** AntUI's title bar: a back button and a title. */
public class AUTitleBar extends LinearLayout {
    private final ImageButton backButton;
    private final TextView titleText;

    public AUTitleBar(Context context) {
        this(context, null);
    }

    public AUTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        backButton = new ImageButton(context);
        backButton.setImageResource(android.R.drawable.ic_media_previous);
        backButton.setContentDescription("back");
        titleText = new TextView(context);
        titleText.setTextSize(18);
        addView(backButton);
        addView(titleText);
    }

    public ImageButton getBackButton() {
        return backButton;
    }

    public TextView getTitleText() {
        return titleText;
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setBackBtnInfo(Drawable drawable) {
        backButton.setImageDrawable(drawable);
    }
}
