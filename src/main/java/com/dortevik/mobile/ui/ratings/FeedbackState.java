/*
 * Shows the follow-up view that offers a store review, a later reminder, or never asking again.
 * The constructor inflates the layout and connects all three buttons to onClick. Each tap records
 * one rating analytics action and then closes the flow through the StateListener's onCanceled.
 * Choosing "don't ask" also stores false under KEY_FEEDBACK_ENABLED, which the dialog owner reads
 * before it shows this view again.
 */
package com.dortevik.mobile.ui.ratings;

import android.content.Context;
import android.view.View;

import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager;
import com.dortevik.jcc.types.CLTypes;
import com.dortevik.mobile.R;
import com.dortevik.mobile.utilities.SystemUtils;

/**
 * Implements feedback dialog
 */
public class FeedbackState extends RatingsState implements View.OnClickListener {

	/**
	 * Preference key for enabling the feedback dialog
	 */
	public static final String KEY_FEEDBACK_ENABLED = "feedback_enabled";

	private View mView;

	private Context mContext;

	private StateListener mStateListener;

	/**
	 * Creates class instance
	 * 
	 * @param context
	 *            context class instance
	 * @param stateListener
	 *            class instance of listener for canceling state
	 */
	public FeedbackState(Context context, StateListener stateListener) {
		mContext = context;
		mStateListener = stateListener;

		mView = View.inflate(context, R.layout.dialog_feedback, null);
		mView.findViewById(R.id.write_review).setOnClickListener(this);
		mView.findViewById(R.id.not_now).setOnClickListener(this);
		mView.findViewById(R.id.dont_ask).setOnClickListener(this);
	}

	@Override
	public View getView() {
		// Logs a screen view on every call, so the owner should fetch the view once per display,
		// as changeState does.
		ILoggerManager loggerManager = (ILoggerManager) ServiceManager
				.getInstance().getManager("logger");

		loggerManager.logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_CALL_RATING_GET_FEEDBACK);
		return mView;
	}

	@Override
	public void onClick(View view) {
		ILoggerManager loggerManager = (ILoggerManager) ServiceManager
				.getInstance().getManager("logger");

		CLTypes.GaAction gaAction = null;

		// Every branch ends the flow with onCanceled; only the review branch first opens the store
		// details page.
		switch (view.getId()) {
		case R.id.write_review:
			gaAction = CLTypes.GaAction.GA_RATING_WRITE_APP_STORE_REVIEW;

			SystemUtils.openGooglePlayDetails(mContext);
			mStateListener.onCanceled();
			break;
		case R.id.not_now:
			gaAction = CLTypes.GaAction.GA_RATING_NOT_NOW_REVIEW;

			mStateListener.onCanceled();
			break;
		case R.id.dont_ask:
			gaAction = CLTypes.GaAction.GA_RATING_DONT_ASK_AGAIN_REVIEW;

			disableFeedback();
			mStateListener.onCanceled();
			break;
		}

		loggerManager.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_RATING, gaAction);
	}

	/**
	 * Disables feedback dialog
	 */
	private void disableFeedback() {
		IPreferenceManager preferenceManager = (IPreferenceManager) ServiceManager
				.getInstance().getManager("preference");
		// Only ever written as false here; readers such as RatingsDialog treat a missing key as
		// enabled, so the prompt appears until this runs.
		preferenceManager.putBoolean(FeedbackState.KEY_FEEDBACK_ENABLED, false);
	}

}
