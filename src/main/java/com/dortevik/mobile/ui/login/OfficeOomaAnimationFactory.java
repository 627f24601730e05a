/*
 * Supplies the login splash animation, building a new LogoAnimation on each call.
 */
package com.dortevik.mobile.ui.login;

import android.app.Activity;
import android.view.View;

public class OfficeOomaAnimationFactory implements SplashAnimationFactory {

    @Override
    public SplashAnimation create(Activity activity, View view, SplashAnimationListener listener) {
        return new LogoAnimation(activity, view, listener);
    }
}
