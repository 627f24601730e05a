package com.dortevik.mobile.ui.login;

/**
 * Told when a {@link SplashAnimation} has ended.
 */
public interface SplashAnimationListener {

    void onSplashAnimationEnd();
}
