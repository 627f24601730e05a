/*
 * Plays a looping splash animation on a single view and fades it out on request or after a
 * timeout. The constructor builds both animators once, sized from the display: a fade-in set that
 * spins forever while scaling, fading in and drifting the view, and a short alpha fade-out. A stop
 * request or the timeout only sets a flag, and the fade-out starts at the next repeat of the spin,
 * so it begins on a cycle boundary. The end of the fade-out cancels the fade-in and notifies the
 * listener; all scheduling goes through one Handler, which is cleared once fading out begins.
 */
package com.dortevik.mobile.ui.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.dortevik.android.asl.utils.ASLog;

public class OomaSplashAnimation implements SplashAnimation {

    private static final String ALPHA_PROPERTY = "alpha";
    private static final String TRANSLATION_X_PROPERTY = "translationX";
    private static final String TRANSLATION_Y_PROPERTY = "translationY";
    private static final String ROTATION_PROPERTY = "rotation";
    private static final String SCALE_X_PROPERTY = "scaleX";
    private static final String SCALE_Y_PROPERTY = "scaleY";

    /**
     * Length of one spin cycle and of the scale, alpha and drift animations; spin repeats, and so
     * fade-out checks, happen at this interval.
     */
    private static final long COMMON_ANIM_DURATION = 2500;
    private static final long ALPHA_FADE_OUT_DURATION = 800;
    /**
     * Translation on each axis starts at the screen size divided by 2.3 and ends at the size
     * divided by 2.5, so the larger factor gives the smaller offset and the view drifts back
     * toward the origin.
     */
    private static final float START_TRANSLATION_FACTOR = 2.3f;
    private static final float END_TRANSLATION_FACTOR = 2.5f;
    private static final float ROTATION_ANGLE_MIN = 0.0f;
    private static final float ROTATION_ANGLE_MAX = 360.0f;
    private static final float SCALE_RATE_MIN = 0.2f;
    private static final float SCALE_RATE_MAX = 1.5f;
    private static final float ALPHA_FADE_IN_RATE_MIN = 0.2f;
    private static final float ALPHA_FADE_OUT_RATE_MIN = 0.0f;
    private static final float ALPHA_RATE_MAX = 1.0f;
    /**
     * Delay before the timeout task forces a fade-out, used only when startAnimation enables the
     * timeout.
     */
    private static final long FADE_OUT_TIMEOUT_MS = 10000;

    private View mFlowerView;

    private Handler mTimeoutHandler;
    private Runnable mTimeoutTask;
    private SplashAnimationListener mListener;

    /**
     * Set once by startFadeOutInternal and never cleared; it keeps that method from running twice
     * and tells the repeat listener to start the fade-out.
     */
    private boolean mHasToFadeOut;
    private Animator mFadeInAnimator;
    private Animator mFadeOutAnimator;

    OomaSplashAnimation(Activity activity, View flowerView, SplashAnimationListener listener) {
        mFlowerView = flowerView;
        mListener = listener;
        // Created with no Looper argument, so it posts to the Looper of the thread that builds
        // this object; the timeout task, the delayed stop and the clearing in startFadeOutInternal
        // all use it.
        mTimeoutHandler = new Handler();
        mTimeoutTask = new Runnable() {
            @Override
            public void run() {
                ASLog.d("Animation timeout is occurred! Force fading out...");
                startFadeOutInternal();
            }
        };

        // Display size in pixels, used for the drift offsets; for a 1080 x 1920 display the view
        // moves from about (469.6, 834.8) to (432, 768).
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);

        mHasToFadeOut = false;
        // Both animators are built once and reused; since mHasToFadeOut is never reset, a second
        // fade-out request on the same object does nothing.
        mFadeInAnimator = createFadeInAnimator(size);
        mFadeOutAnimator = createFadeOutAnimator();
    }

    @Override
    public Animator createFadeInAnimator(Point viewSize) {
        AnimatorSet flowerAnimSet = new AnimatorSet();

        Animator rotationAnim = createRotationAnimator();

        Animator scaleXAnim = ObjectAnimator.ofFloat(mFlowerView, SCALE_X_PROPERTY, SCALE_RATE_MIN, SCALE_RATE_MAX);
        scaleXAnim.setInterpolator(new LinearInterpolator());
        scaleXAnim.setDuration(COMMON_ANIM_DURATION);

        Animator scaleYAnim = ObjectAnimator.ofFloat(mFlowerView, SCALE_Y_PROPERTY, SCALE_RATE_MIN, SCALE_RATE_MAX);
        scaleYAnim.setInterpolator(new LinearInterpolator());
        scaleYAnim.setDuration(COMMON_ANIM_DURATION);

        Animator alphaAnim = ObjectAnimator.ofFloat(mFlowerView, ALPHA_PROPERTY, ALPHA_FADE_IN_RATE_MIN, ALPHA_RATE_MAX);
        alphaAnim.setInterpolator(new LinearInterpolator());
        alphaAnim.setDuration(COMMON_ANIM_DURATION);

        float fromX = viewSize.x / START_TRANSLATION_FACTOR;
        float toX = viewSize.x / END_TRANSLATION_FACTOR;
        ASLog.d("Animation X from " + fromX + " to " + toX);
        Animator transitionXAnim = ObjectAnimator.ofFloat(mFlowerView, TRANSLATION_X_PROPERTY, fromX, toX);
        transitionXAnim.setInterpolator(new LinearInterpolator());
        transitionXAnim.setDuration(COMMON_ANIM_DURATION);

        float fromY = viewSize.y / START_TRANSLATION_FACTOR;
        float toY = viewSize.y / END_TRANSLATION_FACTOR;
        ASLog.d("Animation Y from " + fromY + " to " + toY);
        Animator transitionYAnim = ObjectAnimator.ofFloat(mFlowerView, TRANSLATION_Y_PROPERTY, fromY, toY);
        transitionYAnim.setInterpolator(new LinearInterpolator());
        transitionYAnim.setDuration(COMMON_ANIM_DURATION);

        // Rotation repeats forever, so this set never ends by itself and stops only when
        // onFlowerAnimEnd cancels it; the other five finish after one 2500 ms pass, leaving the
        // view at scale 1.5 and alpha 1.
        flowerAnimSet.playTogether(rotationAnim, scaleXAnim, scaleYAnim, alphaAnim, transitionXAnim, transitionYAnim);

        // The listener sits on the rotation alone because only it repeats; its repeat callback,
        // every 2500 ms, is where a pending fade-out is started.
        rotationAnim.addListener(new FadeInAnimAdapter());

        return flowerAnimSet;
    }

    @Override
    public Animator createFadeOutAnimator() {
        AnimatorSet flowerAnimSet = new AnimatorSet();

        // Starts from full opacity, which matches where the fade-in alpha ends, and reaches 0
        // after 800 ms.
        Animator alphaAnim = ObjectAnimator.ofFloat(mFlowerView, ALPHA_PROPERTY, 1.0f, ALPHA_FADE_OUT_RATE_MIN);
        alphaAnim.setDuration(ALPHA_FADE_OUT_DURATION);

        flowerAnimSet.playTogether(alphaAnim);

        // When this ends, onFlowerAnimEnd cancels the still-spinning fade-in and notifies the
        // listener.
        flowerAnimSet.addListener(new FadeOutAnimAdapter());

        return flowerAnimSet;
    }

    @Override
    public Animator createRotationAnimator() {
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(mFlowerView,
                ROTATION_PROPERTY,
                ROTATION_ANGLE_MIN,
                ROTATION_ANGLE_MAX);
        rotationAnim.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        rotationAnim.setDuration(COMMON_ANIM_DURATION);

        return rotationAnim;
    }

    @Override
    public void startAnimation(boolean isFadeOutTimeoutEnabled) {
        mFadeInAnimator.start();
        if (isFadeOutTimeoutEnabled) {
            // If stopAnimation never runs, the fade-out is forced after 10 s; startFadeOutInternal
            // removes this task once fading out begins.
            mTimeoutHandler.postDelayed(mTimeoutTask, FADE_OUT_TIMEOUT_MS);
        }
    }

    @Override
    public void stopAnimation() {
        // Waits half a cycle, 1250 ms, before requesting the fade-out; because the fade-out then
        // waits for the next repeat, a stop right after start reaches the listener at about 2500 +
        // 800 = 3300 ms.
        mTimeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startFadeOutInternal();
            }
        }, (long)(COMMON_ANIM_DURATION * 0.5));
    }

    private void startFadeOutInternal() {
        if (mHasToFadeOut) {
            return;
        }

        mHasToFadeOut = true;
        // Clears every pending post on this handler, both the timeout task and any delayed stop
        // request, so neither can trigger again.
        mTimeoutHandler.removeCallbacksAndMessages(null);

        // When the fade-in is not running, no repeat will come, so the listener is notified at
        // once and the fade-out is skipped.
        if (!mFadeInAnimator.isRunning()) {
            onFlowerAnimEnd();
        }

        ASLog.d("mHasToFadeOut = true");
    }

    private void onFlowerAnimEnd() {
        // With no listener nothing happens here, and the fade-in is left running.
        if (mListener != null) {
            if (mFadeInAnimator.isRunning()) {
                mFadeInAnimator.cancel();
            }

            mListener.onSplashAnimationEnd();
        }
    }

    private class FadeInAnimAdapter extends AnimatorListenerAdapter {

        @Override
        public void onAnimationRepeat(Animator animation) {
            ASLog.d("Fade In animation repeat. mHasToFadeOut = " + mHasToFadeOut);
            // Until a fade-out is requested, repeats only log; the first repeat after that starts
            // the fade-out.
            if (mHasToFadeOut) {
                mFadeOutAnimator.start();
            }
        }
    }

    private class FadeOutAnimAdapter extends AnimatorListenerAdapter {

        @Override
        public void onAnimationEnd(Animator animation) {
            onFlowerAnimEnd();
        }
    }
}
