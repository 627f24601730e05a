/*
 * Supplies the calling-mode, voicemail and call-forward settings fragments by tag. The
 * FragmentManager is checked first, so an existing instance is reused and only a miss creates a
 * new one. An unmatched tag returns null, and callers must handle that case.
 */
package com.dortevik.mobile.ui.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dortevik.mobile.ui.settings.CallForwardPreferencesFragment;
import com.dortevik.mobile.ui.settings.CallingModePreferencesFragment;
import com.dortevik.mobile.ui.settings.VoicemailPreferencesFragment;

public abstract class AbsPreferencesFragmentFactory extends AbstractFragmentFactory {

    /**
     * Each tag is the fragment's simple class name, so it changes if the class is renamed and must
     * equal the tag passed when adding the fragment.
     */
    public static final String CALLING_MODE_TAG = CallingModePreferencesFragment.class.getSimpleName();
    public static final String VOICEMAIL_TAG = VoicemailPreferencesFragment.class.getSimpleName();
    public static final String CALL_FORWARD_TAG = CallForwardPreferencesFragment.class.getSimpleName();

    @Override
    public Fragment getFragment(FragmentManager fm, String name) {
        Fragment fragment = fm.findFragmentByTag(name);
        if (fragment != null) {
            return fragment;
        }

        if (CALLING_MODE_TAG.equals(name)) {
            fragment = new CallingModePreferencesFragment();
        } else if (VOICEMAIL_TAG.equals(name)) {
            fragment = new VoicemailPreferencesFragment();
        } else if (CALL_FORWARD_TAG.equals(name)) {
            fragment = new CallForwardPreferencesFragment();
        }

        return fragment;
    }
}
