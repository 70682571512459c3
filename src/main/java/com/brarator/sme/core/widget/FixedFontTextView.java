package com.brarator.sme.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/** A TextView whose text size ignores the system font scale: sizes in sp are taken as dp. */
public class FixedFontTextView extends TextView {

    public FixedFontTextView(Context context) {
        this(context, null);
    }

    public FixedFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FixedFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float fontScale = getResources().getConfiguration().fontScale;
        if (fontScale > 0f && fontScale != 1f) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() / fontScale);
        }
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit == TypedValue.COMPLEX_UNIT_SP ? TypedValue.COMPLEX_UNIT_DIP : unit, size);
    }
}
