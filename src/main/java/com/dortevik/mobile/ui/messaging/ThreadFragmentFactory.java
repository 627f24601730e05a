/*
 * Resolves a tag to one of the thread screen's two fragments. It first reuses a fragment the
 * FragmentManager already holds under that tag. Otherwise it creates a new one, or returns null
 * for an unknown tag.
 */
package com.dortevik.mobile.ui.messaging;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dortevik.mobile.ui.fragments.AbstractFragmentFactory;

public class ThreadFragmentFactory extends AbstractFragmentFactory {
    /**
     * Tags are the fragment classes' simple names, so callers must pass exactly these strings.
     */
    public static final String MESSAGES_TAG = ThreadMessagesFragment.class.getSimpleName();
    public static final String NEW_CONVERSATION_TAG = NewConversationFragment.class.getSimpleName();

    @Override
    public Fragment getFragment(final FragmentManager fm, final String tag) {
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment != null) {
            return fragment;
        }

        if (MESSAGES_TAG.equals(tag)) {
            fragment = new ThreadMessagesFragment();

        } else if (NEW_CONVERSATION_TAG.equals(tag)) {
            fragment = new NewConversationFragment();

        }
        return fragment;
    }
}
