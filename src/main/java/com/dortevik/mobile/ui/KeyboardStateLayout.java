package com.dortevik.mobile.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * A layout that tells its listener when the soft keyboard opens or closes, judged by how much of
 * the window the keyboard covers.
 */
public class KeyboardStateLayout extends LinearLayout {

    public interface OnKeyboardStateListener {
        void onKeyboardStateChanged(boolean isShown);
    }

    /**
     * A covered part of the window larger than this share of the screen counts as the keyboard.
     */
    private static final float KEYBOARD_MIN_SCREEN_SHARE = 0.15f;

    private OnKeyboardStateListener mListener;
    private boolean mKeyboardShown = false;
    private final Rect mVisibleFrame = new Rect();

    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = this::checkKeyboardState;

    public KeyboardStateLayout(Context context) {
        super(context);
    }

    public KeyboardStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardStateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnKeyboardStateListener(OnKeyboardStateListener listener) {
        mListener = listener;
    }

    public boolean isKeyboardShown() {
        return mKeyboardShown;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        super.onDetachedFromWindow();
    }

    private void checkKeyboardState() {
        getWindowVisibleDisplayFrame(mVisibleFrame);
        final int screenHeight = getRootView().getHeight();
        if (screenHeight == 0) {
            return;
        }
        final int covered = screenHeight - mVisibleFrame.bottom;
        final boolean shown = covered > screenHeight * KEYBOARD_MIN_SCREEN_SHARE;
        // Only a change is reported.
        if (shown != mKeyboardShown) {
            mKeyboardShown = shown;
            if (mListener != null) {
                mListener.onKeyboardStateChanged(shown);
            }
        }
    }
}
