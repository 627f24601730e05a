/*
 * Base fragment that re-reads its arguments in onCreate and on every setArguments call, then
 * pushes them to the views on start, or at once if a view already exists.
 */
package com.dortevik.mobile.ui.chat;

import android.os.Bundle;

import com.dortevik.mobile.ui.BaseFragment;

public abstract class AbsConversationFragment extends BaseFragment {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFragmentArguments();
	}

	@Override
	public final void setArguments(Bundle args) {
		super.setArguments(args);
		initFragmentArguments();
		if (getView() != null) {
			dispatchArgumentsToViews();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		dispatchArgumentsToViews();
	}

	protected abstract void initFragmentArguments();

	protected abstract void dispatchArgumentsToViews();
}
