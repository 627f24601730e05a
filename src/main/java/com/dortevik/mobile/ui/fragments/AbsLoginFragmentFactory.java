/*
 * Returns the login or emergency fragment for a tag, reusing one the FragmentManager already holds
 * under that tag before creating a new one. An unknown tag returns null, which
 * LoginFragmentFactory relies on to add its signup screen.
 */
package com.dortevik.mobile.ui.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dortevik.mobile.ui.login.EmergencyFragment;
import com.dortevik.mobile.ui.login.LoginFragment;

public class AbsLoginFragmentFactory extends AbstractFragmentFactory {

    public static final String LOGIN_TAG = LoginFragment.class.getSimpleName();
    public static final String EMERGENCY_TAG = EmergencyFragment.class.getSimpleName();

    @Override
    public Fragment getFragment(FragmentManager fm, String name) {
        Fragment fragment = fm.findFragmentByTag(name);
        if (fragment != null) {
            return fragment;
        }
        if (LOGIN_TAG.equals(name)) {
            fragment = new LoginFragment();
        } else if (EMERGENCY_TAG.equals(name)) {
            fragment = new EmergencyFragment();
        }

        return fragment;
    }
}
