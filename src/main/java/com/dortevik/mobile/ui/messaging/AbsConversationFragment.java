/*
 * Keeps subclass state in step with the fragment's arguments: they are read again on creation and
 * on every setArguments call, and pushed to the views once the views exist.
 */
package com.dortevik.mobile.ui.messaging;

import android.os.Bundle;

import com.dortevik.mobile.ui.BaseFragment;

public abstract class AbsConversationFragment extends BaseFragment {

    protected abstract void initFragmentArguments();

    protected abstract void dispatchArgumentsToViews();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragmentArguments();
    }

    @Override
    public final void setArguments(Bundle args) {
        super.setArguments(args);
        initFragmentArguments();
        // Before the view exists there is nothing to update, so only the argument state is
        // refreshed.
        if (getView() != null) {
            dispatchArgumentsToViews();
        }
    }
}
