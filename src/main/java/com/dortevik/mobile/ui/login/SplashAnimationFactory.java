package com.dortevik.mobile.ui.login;

import android.app.Activity;
import android.view.View;

/**
 * Makes the splash that a login screen plays on the given view.
 */
public interface SplashAnimationFactory {

    SplashAnimation create(Activity activity, View view, SplashAnimationListener listener);
}
