/*
 * Hosts the call-rating flow in one dialog whose content is swapped between states. The
 * constructor picks either the quality form or the star prompt, places it in a FrameLayout, and
 * builds the dialog around that layout. This object then receives both submit callbacks and the
 * cancel callback. A star submit shows a thanks view and logs the rating with the call ID. After a
 * delay it moves on to feedback, the help screen or closing, depending on the score, and dismiss
 * is also wired to the dialog's own dismissal.
 */
package com.dortevik.mobile.ui.ratings;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.ICallManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager;
import com.dortevik.jcc.types.CLTypes;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.MaterialDialogFragment;
import com.dortevik.mobile.ui.HelpActivity;

/**
 * Implements rating and feedback dialogs
 */
public class RatingsDialog implements RateState.OnSubmitClickListener,
		RatingsState.StateListener, UserRateQuality.OnSubmitClickListener {

	/**
	 * Delay, in milliseconds, between showing the thanks view and taking the next step.
	 */
	private static final int THANKS_TIMEOUT = 1500;

	/**
	 * Scores above this lead to the feedback prompt and scores below it to the help screen; this
	 * value itself just closes the dialog.
	 */
	private static final int NEUTRAL_RATE = 3;

	private Handler mHandler;

	private FrameLayout mRootView;

	private MaterialDialogFragment mDialog;

	private Context mContext;

	private String mCallId;

	/**
	 * Creates class instance
	 * 
	 * @param context
	 *            context class instance
	 * @param isCallRatingCslEnabled
	 *            whether the call quality form is shown instead of the star rating
	 * @param callId
	 *            string value of current call ID
	 */
	public RatingsDialog(Context context, boolean isCallRatingCslEnabled, String callId) {
		mContext = context;
		// A Handler built with no arguments binds to the calling thread's Looper, so construct
		// this on a thread that has one, normally the main thread; the delayed step then runs
		// there.
		mHandler = new Handler();
		mCallId = callId;

		mRootView = new FrameLayout(context);
		// Stays 0 for the quality form; only the star prompt passes a fixed height taken from
		// resources.
		int height = 0;
		if (isCallRatingCslEnabled) {
			changeState(new UserRateQuality(context, this));
		} else {
			changeState(new RateState(context, this, this));
			height = context.getResources().getDimensionPixelSize(R.dimen.ratings_dialog_height);
		}
		mDialog = MaterialDialogFragment.createDialog(null, null, null, null,
				mRootView, height, null);

		// Routes the fragment's own dismissal back through dismiss(); the isAdded check there
		// makes a later call do nothing once the fragment is removed.
		mDialog.setOnDismissListener(new MaterialDialogFragment.OnDialogDismissListener() {

			@Override
			public void onDismiss(DialogFragment fragment) {
				RatingsDialog.this.dismiss();
			}
		});

		if (isCallRatingCslEnabled) {
			// Only the quality form has a text field, so only that form sets the soft input mode.
			mDialog.setSoftInputMode(true);
		}

		ILoggerManager loggerManager = (ILoggerManager) ServiceManager
				.getInstance().getManager("logger");

		loggerManager.logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_CALL_RATING);
	}

	/**
	 * Shows the dialog
	 * 
	 * @param fragmentManager fragment manager
	 */
	public void show(FragmentManager fragmentManager) {
		if (mDialog != null) {
			mDialog.show(fragmentManager);
		}
	}

	/**
	 * Hides the dialog
	 */
	public void dismiss() {
		// dismissAllowingStateLoss lets the delayed step close the dialog even after the host has
		// saved its state, where a plain dismiss would throw.
		if (mDialog != null && mDialog.isAdded()) {
			mDialog.dismissAllowingStateLoss();
		}
	}

	@Override
	public void onSubmitClicked(final int rate) {
		// A rate of 0 comes from submitting with fewer than one star, because RateState truncates;
		// it closes the dialog without logging.
		if (rate == 0) {
			dismiss();
		} else {
			changeState(new ThanksState(mContext));

			ServiceManager serviceManager = ServiceManager.getInstance();

			ILoggerManager loggerManager = (ILoggerManager) serviceManager
					.getManager("logger");

			loggerManager.logCallUserRating(rate, mCallId);
			loggerManager.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_RATING,
					CLTypes.GaAction.GA_RATING_CALL_RATING_SUBMITTED, getRatingsLabel(rate));

			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// For example, rate 5 goes to feedback if KEY_FEEDBACK_ENABLED is true or was
					// never set, rate 2 opens HelpActivity and then closes, and rate 3 just
					// closes.
					if (rate > NEUTRAL_RATE) {

						IPreferenceManager preferenceManager = (IPreferenceManager) ServiceManager
								.getInstance().getManager("preference");

						boolean isFeedbackEnable = preferenceManager
								.getBoolean(FeedbackState.KEY_FEEDBACK_ENABLED,
										true);

						if (isFeedbackEnable) {
							changeState(new FeedbackState(mContext,
									RatingsDialog.this));
						} else {
							dismiss();
						}
					} else if (rate < NEUTRAL_RATE) {
						mContext.startActivity(new Intent(mContext,
								HelpActivity.class));
						dismiss();
					} else {
						dismiss();
					}
				}
			}, THANKS_TIMEOUT);
		}
	}

	/**
	 * Changes the view of dialog
	 * 
	 * @param state
	 *            class instance for holding dialog view
	 */
	private void changeState(RatingsState state) {
		// The root holds one child at a time, so the old state's view is removed before the new
		// one is added.
		mRootView.removeAllViews();
		mRootView.addView(state.getView());
	}

	private CLTypes.GaLabel getRatingsLabel(int ratingsValue) {
		switch (ratingsValue) {
		case 1:
			return CLTypes.GaLabel.EVENT_USER_CALL_RATING_1;
		case 2:
			return CLTypes.GaLabel.EVENT_USER_CALL_RATING_2;
		case 3:
			return CLTypes.GaLabel.EVENT_USER_CALL_RATING_3;
		case 4:
			return CLTypes.GaLabel.EVENT_USER_CALL_RATING_4;
		case 5:
			return CLTypes.GaLabel.EVENT_USER_CALL_RATING_5;
		// Any value outside 1 to 5 falls back to the rating-1 label; onSubmitClicked never passes
		// 0 here because it returns early.
		default:
			return CLTypes.GaLabel.EVENT_USER_CALL_RATING_1;
		}
	}

	@Override
	public void onCanceled() {
		dismiss();
	}

	@Override
	public void onSubmitClicked(UserRateQuality.RatingsBundle ratingBundle) {
		ServiceManager serviceManager = ServiceManager.getInstance();

		ICallManager callManager = (ICallManager) serviceManager
				.getManager("call");

		ILoggerManager loggerManager = (ILoggerManager) serviceManager
				.getManager("logger");

		dismiss();
	}

}
