/*
 * An indeterminate progress bar drawn by a ProgressArcDrawable that appears after a short delay
 * and fades out on stop. The drawable starts fully transparent. show sets a flag and posts a
 * delayed task that resets the arc and makes it visible. stop clears the flag, stops and hides the
 * arc, and animates the view's own alpha to zero. The flag turns repeat calls into no-ops and lets
 * a stop during the delay cancel the pending show.
 */
package com.dortevik.mobile.ui.fab;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.dortevik.mobile.R;

public final class ProgressView extends ProgressBar {

    private static final int HIDDEN = 0;
    private static final int VISIBLE = 205; // about 80% opacity
    /**
     * Delay in milliseconds before the arc appears; work that stops sooner never shows it.
     */
    private static final int SHOW_SCALE_ANIM_DELAY = 150;

    private ProgressArcDrawable mArcDrawable;

    private boolean isShowing;

    public ProgressView(final Context context, int color, final int stroke, final boolean isRounded) {
        super(context);
        init(color, stroke, isRounded);
    }

    public ProgressView(final Context context) {
        super(context);
        init(context);
    }

    public ProgressView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Defaults used by the plain and XML constructors: accent color, fab_progress_stroke thickness
     * and unrounded ends.
     */
    private void init(final Context context) {
        final Resources resources = getResources();

        int color = ContextCompat.getColor(context, R.color.accent);
        int stroke = resources.getDimensionPixelSize(R.dimen.fab_progress_stroke);
        final boolean isRounded = false;

        init(color, stroke, isRounded);
    }

    private void init(int color, int stroke, final boolean isRounded) {

        mArcDrawable = new ProgressArcDrawable(stroke, color, isRounded);
        // Stays invisible until show's delayed task runs.
        mArcDrawable.setAlpha(HIDDEN);
        setIndeterminateDrawable(mArcDrawable);
    }

    public void show() {

        if (isShowing) {
            return;
        }

        isShowing = true;

        postDelayed(new Runnable() {
            @Override
            public void run() {
                // stop may have run during the delay; in that case nothing is shown.
                if (!isShowing) {
                    return;
                }
                mArcDrawable.reset();
                // Restores the view alpha that an earlier stop animated down to 0.
                setAlpha(1f);
                mArcDrawable.setAlpha(VISIBLE);
            }
        }, SHOW_SCALE_ANIM_DELAY);
    }

    public void stop() {
        if (!isShowing) {
            return;
        }

        isShowing = false;

        mArcDrawable.stop();
        mArcDrawable.setAlpha(HIDDEN);


        // The view fades over 100 ms, even though the arc itself is already hidden above.
        final ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        alphaAnim.setDuration(100);
        alphaAnim.start();
    }
}
