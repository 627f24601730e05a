/*
 * Keeps AppCompatEditText from crashing on bad indexes: a touch that throws
 * IndexOutOfBoundsException is logged and consumed, and selection indexes are clamped into the
 * text before they reach the superclass.
 */
package com.dortevik.mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.dortevik.android.asl.utils.ASLog;

/**
 * An EditText that survives the selection errors some system keyboards and text handles cause
 * (an index outside the text), instead of crashing the screen.
 */
public class FixedEditText extends AppCompatEditText {

    private static final String LOG_TAG = "FixedEditText: ";

    public FixedEditText(Context context) {
        super(context);
    }

    public FixedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IndexOutOfBoundsException e) {
            ASLog.e(LOG_TAG + "onTouchEvent: " + e.getMessage());
            // Returning true reports the touch as handled, so it is not passed on after the
            // failure.
            return true;
        }
    }

    @Override
    public void setSelection(int index) {
        super.setSelection(clamp(index));
    }

    @Override
    public void setSelection(int start, int stop) {
        super.setSelection(clamp(start), clamp(stop));
    }

    private int clamp(int index) {
        final int length = getText() == null ? 0 : getText().length();
        // Clamps to 0..length. With the text "abc", 7 becomes 3 and -2 becomes 0. With null text
        // the length is 0, so every index becomes 0.
        return Math.max(0, Math.min(index, length));
    }
}
