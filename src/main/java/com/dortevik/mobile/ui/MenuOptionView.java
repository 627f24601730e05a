package com.dortevik.mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * One tappable row of a screen's option list (an icon and a label laid out in the layout file).
 */
public class MenuOptionView extends LinearLayout {

    public MenuOptionView(Context context) {
        super(context);
        init();
    }

    public MenuOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MenuOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        setFocusable(true);
    }
}
