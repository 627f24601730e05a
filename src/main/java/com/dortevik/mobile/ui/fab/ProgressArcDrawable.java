/*
 * Draws an endless progress arc from one value, mProgress, which a repeating linear animator moves
 * from 0 to 1 every TURN_DURATION_MS. Each update stores the value and invalidates the drawable,
 * and draw derives the start angle and sweep from it. start, stop and reset only drive the
 * animator.
 */
package com.dortevik.mobile.ui.fab;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * An endless progress arc: a stroke that turns around the centre while it grows and shrinks.
 */
public final class ProgressArcDrawable extends Drawable implements Animatable {

    /**
     * One animator cycle; in it the start angle moves 720 degrees, so the arc goes round twice
     * while its sweep grows and shrinks once.
     */
    private static final long TURN_DURATION_MS = 1333;
    private static final float MIN_SWEEP = 20f;
    /**
     * Sweep bounds in degrees, reached at the ends and at the middle of a cycle.
     */
    private static final float MAX_SWEEP = 290f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();
    private final float mStroke;
    private final ValueAnimator mAnimator;

    /**
     * Kept after stop, so the arc stays drawn where it stopped.
     */
    private float mProgress = 0f;

    public ProgressArcDrawable(float stroke, int color, boolean isRounded) {
        mStroke = stroke;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(color);
        mPaint.setStrokeCap(isRounded ? Paint.Cap.ROUND : Paint.Cap.BUTT);

        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(TURN_DURATION_MS);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(animation -> {
            mProgress = (float) animation.getAnimatedValue();
            invalidateSelf();
        });
    }

    @Override
    public void draw(Canvas canvas) {
        // The stroke is centred on the arc path, so insetting by half of it keeps the whole stroke
        // inside the bounds.
        final float inset = mStroke / 2f;
        mArcBounds.set(getBounds());
        mArcBounds.inset(inset, inset);
        // The sweep grows for the first half of a turn and shrinks in the second.
        final float phase = mProgress < 0.5f ? mProgress * 2f : (1f - mProgress) * 2f;
        // At mProgress 0.25 the phase is 0.5, giving 20 + 270 × 0.5 = 155 degrees.
        final float sweep = MIN_SWEEP + (MAX_SWEEP - MIN_SWEEP) * phase;
        // Angles run clockwise from three o'clock, so -90 is the top; at mProgress 0.25 the start
        // is 180 - 90 = 90, the bottom.
        final float start = 360f * mProgress * 2f - 90f;
        canvas.drawArc(mArcBounds, start, sweep, false, mPaint);
    }

    /**
     * Starts over from the top of the circle.
     */
    public void reset() {
        stop();
        // Setting the value draws the arc from the top even before the first animator update.
        mProgress = 0f;
        start();
    }

    @Override
    public void start() {
        // Leaves an animation that is already under way where it is.
        if (!mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    @Override
    public void stop() {
        mAnimator.cancel();
    }

    @Override
    public boolean isRunning() {
        return mAnimator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
