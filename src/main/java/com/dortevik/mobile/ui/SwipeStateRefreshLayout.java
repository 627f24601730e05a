package com.dortevik.mobile.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The app's pull-to-refresh layout. Its refreshing state survives a configuration change (the
 * base layout saves and restores it), so a reload that is still running shows its indicator again
 * after the screen is recreated.
 */
public class SwipeStateRefreshLayout extends SwipeRefreshLayout {

    public SwipeStateRefreshLayout(Context context) {
        super(context);
    }

    public SwipeStateRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
