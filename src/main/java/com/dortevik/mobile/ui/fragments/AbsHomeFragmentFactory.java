/*
 * Maps home-screen tags to fragments. A fragment already in the FragmentManager under the tag is
 * returned as is; otherwise a new favorites, recents, keypad, voicemail, profile, preferences or
 * vote-on fragment is built. Unknown tags, including CONTACTS_TAG, return null here, leaving
 * subclasses to supply those screens.
 */
package com.dortevik.mobile.ui.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dortevik.android.asl.Feature;
import com.dortevik.mobile.ui.favorites.FavoritesFragment;
import com.dortevik.mobile.ui.keypad.KeypadFragment;
import com.dortevik.mobile.ui.profile.ProfileFragment;
import com.dortevik.mobile.ui.settings.OomaPreferencesFragment;
import com.dortevik.mobile.ui.voicemails.VoicemailsFragment;
import com.dortevik.mobile.v2.recent.view.RecentFragment;

public abstract class AbsHomeFragmentFactory extends AbstractFragmentFactory {

    /**
     * Tags are literal strings, not class names, so renaming a fragment class leaves its tag
     * unchanged; each must equal the tag used when the fragment is added.
     */
    public static final String FAVORITES_TAG = "FavoritesFragment";
    public static final String CONTACTS_TAG = "ContactsFragment";
    public static final String RECENTS_TAG = "RecentFragment";
    public static final String KEYPAD_TAG = "KeypadFragment";
    public static final String VOICEMAIL_TAG = "VoicemailsFragment";
    public static final String PROFILE_TAG = "ProfileFragment";
    public static final String PREFERENCES_TAG = "OomaPreferencesFragment";
    public static final String VOTE_ON_TAG = "VoteOnFragment";

    @Override
    public Fragment getFragment(FragmentManager fm, String name) {
        Fragment fragment = fm.findFragmentByTag(name);
        if (fragment != null) {
            return fragment;
        }

        if (FAVORITES_TAG.equals(name)) {
            fragment = new FavoritesFragment();
        } else if (RECENTS_TAG.equals(name)) {
            fragment = getRecentFragment();
        } else if (KEYPAD_TAG.equals(name)) {
            fragment = new KeypadFragment();
        } else if (VOICEMAIL_TAG.equals(name)) {
            fragment = new VoicemailsFragment();
        } else if (PROFILE_TAG.equals(name)) {
            fragment = new ProfileFragment();
        } else if (PREFERENCES_TAG.equals(name)) {
            fragment = new OomaPreferencesFragment();
        } else if (VOTE_ON_TAG.equals(name)) {
            fragment = new VoteOnFragment();
        }

        return fragment;
    }

    /**
     * Picks the v2 RecentFragment when Feature.RECENT_V2 is enabled and the call-log
     * RecentFragment otherwise. The flag is read only when a new fragment is made, so a reused
     * fragment keeps the kind it was created as.
     */
    private Fragment getRecentFragment() {
        if (Feature.RECENT_V2.isEnabled()) {
            return new RecentFragment();
        }

        return new com.dortevik.mobile.ui.calllog.RecentFragment();
    }
}
