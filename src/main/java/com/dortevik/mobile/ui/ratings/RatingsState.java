package com.dortevik.mobile.ui.ratings;

import android.view.View;

/**
 * One step of the ratings dialog. The dialog shows the view of its current state.
 */
public abstract class RatingsState {

	/**
	 * Listener for a state that closes the dialog
	 */
	public interface StateListener {

		/**
		 * Called when the user leaves the dialog from this state
		 */
		void onCanceled();
	}

	/**
	 * @return the view of this state, shown in the dialog
	 */
	public abstract View getView();
}
