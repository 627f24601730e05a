package com.dortevik.mobile.ui.dialpad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.dortevik.mobile.ui.FixedEditText;

/**
 * The field of dialed digits. It is typed into from the dialpad, so the soft keyboard never opens
 * for it, while the cursor can still be placed by touch.
 */
public class DigitsEditText extends FixedEditText {

    public DigitsEditText(Context context) {
        super(context);
        init();
    }

    public DigitsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DigitsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setShowSoftInputOnFocus(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final boolean handled = super.onTouchEvent(event);
        // A touch may still bring the keyboard up on some devices: close it again.
        final InputMethodManager imm =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive(this)) {
            imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
        }
        return handled;
    }
}
