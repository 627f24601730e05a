/*
 * Resolves a tag to one of the call screens. A fragment the FragmentManager already holds under
 * that tag is reused; otherwise a new incoming, outgoing or dialpad fragment is created. An
 * unknown tag yields null, so subclasses can add their own screens.
 */
package com.dortevik.mobile.ui.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dortevik.mobile.ui.call.DialpadFragment;
import com.dortevik.mobile.ui.call.IncomingCallFragment;
import com.dortevik.mobile.ui.call.OutgoingCallFragment;

public abstract class AbsCallFragmentFactory extends AbstractFragmentFactory {

    /**
     * These tags are the simple class names, so reuse works only when each fragment is added under
     * exactly this string.
     */
    public static final String INCOMING_TAG = IncomingCallFragment.class.getSimpleName();
    public static final String OUTGOING_TAG = OutgoingCallFragment.class.getSimpleName();
    public static final String DIALPAD_TAG = DialpadFragment.class.getSimpleName();

    @Override
    public Fragment getFragment(FragmentManager fm, String name) {
        Fragment fragment = fm.findFragmentByTag(name);
        if (fragment != null) {
            return fragment;
        }
        if (INCOMING_TAG.equals(name)) {
            fragment = new IncomingCallFragment();
        } else if (OUTGOING_TAG.equals(name)) {
            fragment = new OutgoingCallFragment();
        } else if (DIALPAD_TAG.equals(name)) {
            fragment = new DialpadFragment();
        }

        return fragment;
    }
}
