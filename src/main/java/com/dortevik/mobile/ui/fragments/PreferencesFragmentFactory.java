/*
 * Adds the notifications settings screen to the preferences factory. An existing fragment under
 * the tag is returned, NOTIFICATIONS_TAG creates a new NotificationsPreferencesFragment, and every
 * other tag is passed to the parent, which may return null.
 */
package com.dortevik.mobile.ui.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dortevik.mobile.ui.settings.NotificationsPreferencesFragment;

public class PreferencesFragmentFactory extends AbsPreferencesFragmentFactory {

    public static final String NOTIFICATIONS_TAG = "NotificationsPreferencesFragment";

    @Override
    public Fragment getFragment(FragmentManager fm, String name) {
        Fragment fragment = fm.findFragmentByTag(name);
        if (fragment != null) {
            return fragment;
        }

        if (NOTIFICATIONS_TAG.equals(name)) {
            return new NotificationsPreferencesFragment();
        }

        return super.getFragment(fm, name);
    }
}
