/*
 * Splash animation with no visuals: starting it schedules one call to the listener's
 * onSplashAnimationEnd after two seconds, while stopping does nothing and the animator factories
 * return null.
 */
package com.dortevik.mobile.ui.login;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;

public class LogoAnimation implements SplashAnimation {

    private static final long DURATION_MS = 2000;

    private SplashAnimationListener mListener;

    private Handler mTimeoutHandler;
    private Runnable mTimeoutRunnable;

    // Ignore unused parameters
    @SuppressWarnings({"UnusedParameters"})
    LogoAnimation(Activity activity, View logo, SplashAnimationListener listener) {
        mListener = listener;

        // new Handler() binds to the constructing thread's Looper, so the end callback runs on
        // that thread.
        mTimeoutHandler = new Handler();
        mTimeoutRunnable = () -> mListener.onSplashAnimationEnd();
    }

    @Override
    public void startAnimation(boolean cancelable) {
        // cancelable is ignored, and each call posts another callback, so two starts end twice.
        mTimeoutHandler.postDelayed(mTimeoutRunnable, DURATION_MS);
    }

    /**
     * The posted callback is not removed, so the listener still gets its end call.
     */
    @Override
    public void stopAnimation() {
        // Do nothing
    }

    @Override
    public Animator createFadeInAnimator(Point screenSize) {
        return null;
    }

    @Override
    public Animator createFadeOutAnimator() {
        return null;
    }

    @Override
    public Animator createRotationAnimator() {
        return null;
    }
}
