package com.dortevik.mobile.ui.fragments;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Turns a screen tag into its fragment. Each screen family has its own factory; the hosting
 * activity asks it for the fragment to show under a tag.
 */
public abstract class AbstractFragmentFactory {

    /**
     * Returns the fragment already held under the tag, a new one for a known tag, or null.
     */
    @Nullable
    public abstract Fragment getFragment(FragmentManager fm, String tag);

    /**
     * Returns the fragment that the manager holds under the tag (shown or in the back stack), or
     * null; it never creates one.
     */
    @Nullable
    public Fragment findFragmentInBackStack(FragmentManager fm, String tag) {
        return fm.findFragmentByTag(tag);
    }
}
