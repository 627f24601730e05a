package com.dortevik.mobile.ui.dialpad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The digit of a dialpad key, centred without the font's extra top and bottom padding so that
 * large digits line up across the keys.
 */
public class DialpadTextView extends AppCompatTextView {

    public DialpadTextView(Context context) {
        super(context);
        init();
    }

    public DialpadTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DialpadTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setIncludeFontPadding(false);
        setGravity(Gravity.CENTER);
    }
}
