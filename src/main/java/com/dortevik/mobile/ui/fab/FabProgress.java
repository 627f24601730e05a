package com.dortevik.mobile.ui.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A frame around a floating action button that can show a progress arc round it while the
 * button's action is under way.
 */
public class FabProgress extends FrameLayout {

    private ProgressView mProgressView;

    public FabProgress(Context context) {
        super(context);
    }

    public FabProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FabProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show() {
        if (mProgressView == null) {
            mProgressView = new ProgressView(getContext());
            addView(mProgressView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mProgressView.show();
    }

    public void hide() {
        if (mProgressView != null) {
            mProgressView.stop();
        }
    }
}
