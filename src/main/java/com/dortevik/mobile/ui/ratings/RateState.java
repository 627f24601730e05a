/*
 * Shows the star-rating prompt and turns its buttons into outcomes. The constructor inflates the
 * layout, keeps the submit button and rating bar, and registers this object as both click and
 * rating-change listener. "No thanks" and "don't ask" close the flow through the StateListener;
 * "don't ask" first turns call rating off in the stored configuration. Submit hands the current
 * star count to the OnSubmitClickListener, which decides what follows. The rating callback enables
 * submit only while a non-zero rating is set.
 */
package com.dortevik.mobile.ui.ratings;

import android.content.Context;
import android.view.View;
import android.widget.RatingBar;

import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.models.ConfigurationModel;
import com.dortevik.jcc.types.CLTypes;
import com.dortevik.mobile.R;

/**
 * Implements rating dialog
 */
public class RateState extends RatingsState implements View.OnClickListener,
		RatingBar.OnRatingBarChangeListener {

	/**
	 * Key for whether the ratings dialog needs to be shown
	 */
	public static final String KEY_RATINGS_NEED_TO_SHOW = "ratings_need_show";

	/**
	 * The submit view is kept so the rating callback can toggle it without another lookup.
	 */
	private final View mView, mSubmitView;

	private final RatingBar mRatingBar;

	private final StateListener mStateListener;

	private final OnSubmitClickListener mSubmitListener;

	/**
	 * Creates class instance
	 * 
	 * @param context
	 *            context class instance
	 * @param onSubmit
	 *            class instance of listener for click on submit button
	 * @param stateListener
	 *            class instance of listener for canceling state
	 */
	public RateState(Context context, OnSubmitClickListener onSubmit,
			StateListener stateListener) {

		mSubmitListener = onSubmit;

		mStateListener = stateListener;

		mView = View.inflate(context, R.layout.dialog_rate_app, null);
		mView.findViewById(R.id.no_thanks).setOnClickListener(this);

		mSubmitView = mView.findViewById(R.id.submit);
		mSubmitView.setOnClickListener(this);
		mView.findViewById(R.id.dont_ask).setOnClickListener(this);

		mRatingBar = (RatingBar) mView.findViewById(R.id.rating_bar);
		mRatingBar.setOnRatingBarChangeListener(this);
	}

	@Override
	public View getView() {
		ILoggerManager loggerManager = (ILoggerManager) ServiceManager
				.getInstance().getManager("logger");
		// Each call logs a screen view, so fetch the view once per display.
		loggerManager.logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_RATE_CALL_PROMPT);

		return mView;
	}

	@Override
	public void onClick(View view) {
		ILoggerManager loggerManager = (ILoggerManager) ServiceManager
				.getInstance().getManager("logger");

		switch (view.getId()) {
		case R.id.no_thanks:
			mStateListener.onCanceled();

			loggerManager.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_RATING,
					CLTypes.GaAction.GA_RATING_NO_THANKS_RATING);
			break;
		case R.id.dont_ask:
			disableRatings();
			mStateListener.onCanceled();

			loggerManager.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_RATING,
					CLTypes.GaAction.GA_RATING_DONT_ASK_AGAIN_RATING);

			break;
		case R.id.submit:
			// getRating returns a float, and the cast truncates it, so 4.5 stars becomes 4 and
			// anything under 1 becomes 0.
			mSubmitListener.onSubmitClicked((int) mRatingBar.getRating());
			break;
		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// Clearing the bar turns submit off again; for example, a change from 3 to 0 disables it.
		if (rating > 0) {
			mSubmitView.setEnabled(true);
		} else {
			mSubmitView.setEnabled(false);
		}
	}

	public interface OnSubmitClickListener {
		/**
		 * rate is the whole number of stars produced by the cast in onClick.
		 */
		void onSubmitClicked(int rate);
	}

	/**
	 * Disables ratings dialog
	 */
	private void disableRatings() {
		// Reads the whole configuration, changes only the call-rating flag, and writes the model
		// back, so the other fields are resubmitted as read. Unlike FeedbackState, this touches no
		// preference key.
		IConfigurationManager configManager = (IConfigurationManager) ServiceManager
				.getInstance().getManager("configuration");

		ConfigurationModel model = configManager.getConfiguration();
		model.setCallRating(false);

		configManager.updateConfiguration(model);
	}
}
