package com.dortevik.mobile.ui.login;

import android.animation.Animator;
import android.graphics.Point;

/**
 * A splash played on the login screen while the app gets ready. It tells its
 * {@link SplashAnimationListener} when it has ended.
 */
public interface SplashAnimation {

    /**
     * @param cancelable whether the splash may end on its own after a timeout
     */
    void startAnimation(boolean cancelable);

    void stopAnimation();

    Animator createFadeInAnimator(Point screenSize);

    Animator createFadeOutAnimator();

    Animator createRotationAnimator();
}
