package com.dortevik.mobile.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A SwipeRefreshLayout that keeps its refreshing state across a configuration change, so a
 * reload that is still running shows its indicator again after the screen is recreated.
 */
public class SwipeStateRefreshLayout extends SwipeRefreshLayout {

    private static final String KEY_SUPER_STATE = "super_state";
    private static final String KEY_REFRESHING = "refreshing";

    public SwipeStateRefreshLayout(Context context) {
        super(context);
    }

    public SwipeStateRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable(KEY_SUPER_STATE, super.onSaveInstanceState());
        state.putBoolean(KEY_REFRESHING, isRefreshing());
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable(KEY_SUPER_STATE));
            final boolean refreshing = bundle.getBoolean(KEY_REFRESHING);
            // Posted, because the indicator cannot be shown before the layout is measured.
            post(() -> setRefreshing(refreshing));
        } else {
            super.onRestoreInstanceState(state);
        }
    }
}
