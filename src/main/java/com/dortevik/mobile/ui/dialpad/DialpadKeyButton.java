package com.dortevik.mobile.ui.dialpad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * One key of the dialpad: a clickable frame holding the digit and its letters.
 */
public class DialpadKeyButton extends FrameLayout {

    public DialpadKeyButton(Context context) {
        super(context);
        init();
    }

    public DialpadKeyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DialpadKeyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClickable(true);
        setFocusable(true);
    }
}
