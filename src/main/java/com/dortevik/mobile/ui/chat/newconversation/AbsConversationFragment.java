package com.dortevik.mobile.ui.chat.newconversation;

import android.os.Bundle;

import com.dortevik.mobile.ui.BaseFragment;

/**
 * Base fragment that reads its parameters from the arguments and pushes them to its views.
 */
public abstract class AbsConversationFragment extends BaseFragment {

    /**
     * Init the fragment parameters from the arguments. This method is called from onCreate and from setArguments.
     */
    protected abstract void initFragmentArguments();

    /**
     * Connect the attributes to views in the view hierarchy.
     * This method is called from onStart, and from setArguments when the fragment view already exists.
     */
    protected abstract void dispatchArgumentsToViews();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragmentArguments();
    }

    @Override
    public final void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        // Arguments are re-read on every call, so fields reflect the newest bundle.
        initFragmentArguments();
        // Before the view exists, the new values reach the views in onStart instead.
        if (getView() != null) {
            dispatchArgumentsToViews();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so views are refilled from fields after each return to the
        // foreground.
        dispatchArgumentsToViews();
    }
}
