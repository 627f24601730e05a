package com.dortevik.mobile.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The app's round, endless progress indicator.
 */
public class MaterialProgressBar extends ProgressBar {

    private int mBarColor;

    public MaterialProgressBar(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
    }

    /** @return the colour last given to setBarColor (0 before any) */
    public int getBarColor() {
        return mBarColor;
    }

    /** Tints the spinning bar with one colour. */
    public void setBarColor(int color) {
        mBarColor = color;
        setIndeterminateTintList(ColorStateList.valueOf(color));
    }
}
