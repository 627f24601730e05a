/*
 * Adds signup to the login factory. It calls the parent first, which reuses any fragment under the
 * tag or builds the login and emergency screens. A SignupFragment is created only when that
 * returns null and the tag is SIGNUP_TAG.
 */
package com.dortevik.mobile.ui.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dortevik.mobile.ui.login.SignupFragment;

public class LoginFragmentFactory extends AbsLoginFragmentFactory {

    public static final String SIGNUP_TAG = SignupFragment.class.getSimpleName();

    @Override
    public Fragment getFragment(FragmentManager fm, String name) {
        Fragment fragment = super.getFragment(fm, name);
        if (fragment == null && SIGNUP_TAG.equals(name)) {
            fragment = new SignupFragment();
        }

        return fragment;
    }
}
