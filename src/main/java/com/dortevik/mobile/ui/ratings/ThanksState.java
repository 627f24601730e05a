package com.dortevik.mobile.ui.ratings;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dortevik.mobile.R;

/**
 * Thank-you message shown after a rating is submitted, until the dialog moves on.
 */
class ThanksState extends RatingsState {

	private final TextView mView;

	ThanksState(Context context) {
		mView = new TextView(context);
		mView.setGravity(Gravity.CENTER);
		mView.setText(R.string.rating_thanks);
	}

	@Override
	public View getView() {
		return mView;
	}
}
