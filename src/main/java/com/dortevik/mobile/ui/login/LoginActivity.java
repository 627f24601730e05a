/*
 * Login screen that plays the logo entrance animation, then starts the splash animation built by
 * the factory.
 */
package com.dortevik.mobile.ui.login;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dortevik.mobile.R;

public class LoginActivity extends BaseLoginActivity {

    @Override
    protected void showAnimation() {
        Animation bottomUp = AnimationUtils.loadAnimation(this,
                R.anim.logo_animation);
        mLogo.startAnimation(bottomUp);
        mLogo.setVisibility(View.VISIBLE);

        // The splash animation may be absent; canSkipSplash() is passed as its cancelable flag.
        if (mSplashAnimation != null) {
            mSplashAnimation.startAnimation(canSkipSplash());
        }
    }

    @Override
    protected SplashAnimation createSplashAnimation() {
        return new OfficeOomaAnimationFactory().create(this, mLogo, this);
    }
}
