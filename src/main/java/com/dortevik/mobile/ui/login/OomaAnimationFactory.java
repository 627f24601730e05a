package com.dortevik.mobile.ui.login;

import android.app.Activity;
import android.view.View;

/**
 * Supplies the brand's spinning flower splash, passing all arguments through.
 */
public class OomaAnimationFactory implements SplashAnimationFactory {

    @Override
    public SplashAnimation create(Activity activity, View view, SplashAnimationListener listener) {
        return new OomaSplashAnimation(activity, view, listener);
    }
}
