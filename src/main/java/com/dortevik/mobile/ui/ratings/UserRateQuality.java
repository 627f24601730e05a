/*
 * Builds the detailed call-quality form: three yes/no switches, one seek bar for each
 * UserRateQualityParams value, and a comment field. The constructor generates the seek-bar rows in
 * enum order. onProgressChanged keeps mUserParams, indexed by enum ordinal, in step with each bar.
 * Each bar and its progress label carry the same enum tag, and the change callback uses that tag
 * to find the label and the array slot. Pressing submit packs the array, the comment text and the
 * switch states into a RatingsBundle and passes it to the OnSubmitClickListener.
 */
package com.dortevik.mobile.ui.ratings;

import android.content.Context;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dortevik.mobile.R;
import com.dortevik.mobile.utilities.SystemUtils;

class UserRateQuality extends RatingsState implements SeekBar.OnSeekBarChangeListener,
		View.OnTouchListener {

	private final SwitchCompat mHeardRemoteSwitch;
	private final SwitchCompat mOtherPartyHeardMeSwitch;
	private final SwitchCompat mCallEndedGracefullySwitch;
	private final View mView;
	private final OnSubmitClickListener mSubmitListener;
	/**
	 * Holds one value per enum constant at index ordinal(). It must exist before the bars are
	 * wired, because their callback writes into it.
	 */
	private int[] mUserParams;

	interface OnSubmitClickListener {
		void onSubmitClicked(RatingsBundle ratingBundle);
	}

	enum UserRateQualityParams {
		VOLUME,
		DELAY_JITTER,
		ECHO,
		CRACKLING,
		GARBLED,
		MUFFLED,
		STRETCH_VOICE
	}

	class RatingsBundle {
		private boolean mIsHeardRemote;
		private boolean mIsOtherPartyHeardMe;
		private boolean mIsEndedGracefully;
		private int[] mUserParams;
		private String mComment;

		private RatingsBundle(int[] userParams, String comment, boolean isHeardRemote,
							  boolean isOtherPartyHeardMe, boolean isEndedGracefully) {
			// The array is stored by reference, so the bundle shares the form's live array, and
			// later seek-bar moves show through it.
			mUserParams = userParams;
			mComment = comment;
			mIsHeardRemote = isHeardRemote;
			mIsOtherPartyHeardMe = isOtherPartyHeardMe;
			mIsEndedGracefully = isEndedGracefully;
		}

		public boolean isUserHeardRemote() {
			return mIsHeardRemote;
		}

		public boolean isOtherPartyHeardUser() {
			return mIsOtherPartyHeardMe;
		}

		public boolean isEndedGracefully() {
			return mIsEndedGracefully;
		}

		public String getComment() {
			return mComment;
		}

		public int getJitterDelayValue() {
			return mUserParams[UserRateQualityParams.DELAY_JITTER.ordinal()];
		}

		public int getEchoValue() {
			return mUserParams[UserRateQualityParams.ECHO.ordinal()];
		}

		public int getCracklingValue() {
			return mUserParams[UserRateQualityParams.CRACKLING.ordinal()];
		}

		public int getGarbledValue() {
			return mUserParams[UserRateQualityParams.GARBLED.ordinal()];
		}

		public int getMuffledValue() {
			return mUserParams[UserRateQualityParams.MUFFLED.ordinal()];
		}

		public int getVolumeValue() {
			return mUserParams[UserRateQualityParams.VOLUME.ordinal()];
		}

		public int getStretchVoiceValue() {
			return mUserParams[UserRateQualityParams.STRETCH_VOICE.ordinal()];
		}
	}

	UserRateQuality(final Context context, OnSubmitClickListener submitClickListener) {
		mSubmitListener = submitClickListener;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with a root and no attach flag attaches the layout to the new FrameLayout and
		// returns that FrameLayout, so mView is the wrapper.
		mView = inflater.inflate(R.layout.dialog_user_rating_call_quality, new FrameLayout(context));
		final View submitView = mView.findViewById(R.id.user_call_quality_submit_btn);
		LinearLayout parametersContainer = (LinearLayout) mView.findViewById(R.id.user_call_quality_seek_bar_container);
		mHeardRemoteSwitch = (SwitchCompat) mView.findViewById(R.id.rating_heard_remote_party_switch);
		mOtherPartyHeardMeSwitch = (SwitchCompat) mView.findViewById(R.id.rating_other_party_heard_me_switch);
		mCallEndedGracefullySwitch = (SwitchCompat) mView.findViewById(R.id.rating_gracefully_end_switch);
		Resources resources = context.getResources();
		String[] seekBarItems = resources.getStringArray(R.array.user_rating_quality_seekbar_items);

		// values() lists constants in ordinal order, so index i equals the ordinal that the
		// getters and onProgressChanged use.
		UserRateQualityParams[] paramsArray = UserRateQualityParams.values();
		mUserParams = new int[paramsArray.length];
		for (int i = 0; i < paramsArray.length; i++) {
			final UserRateQualityParams qualityParam = paramsArray[i];
			View seekBarItem = inflater.inflate(R.layout.dialog_user_rating_call_quality_seekbar_item, parametersContainer, false);
			SeekBar bar = (SeekBar) seekBarItem.findViewById(R.id.user_rating_item_seek_bar);
			bar.setOnSeekBarChangeListener(this);
			TextView title = (TextView) seekBarItem.findViewById(R.id.user_rating_item_title);
			TextView progressText = (TextView) seekBarItem.findViewById(R.id.user_rating_item_progress);
			// Titles are matched by position, so the string array needs at least seven items in
			// enum order; otherwise the lookup throws or puts the wrong title on a bar.
			title.setText(seekBarItems[i]);

			// The tag links each seek bar to its progress label and parameter slot
			progressText.setTag(qualityParam);
			bar.setTag(qualityParam);
			// The row is added to the container before any setProgress, so the change callback can
			// already find this row's label through the container.
			parametersContainer.addView(seekBarItem);

			if (qualityParam == UserRateQualityParams.VOLUME) {
				// Changing progress here fires onProgressChanged, which updates the label and the
				// array slot. VOLUME starts at the resource maximum; the other bars keep their
				// layout's starting progress.
				bar.setProgress(resources.getInteger(R.integer.rating_seek_bar_max_value));
			}

			// Records each bar's starting value, including bars whose callback never fired.
			mUserParams[i] = bar.getProgress();
		}
		final EditText comment = (EditText) mView.findViewById(R.id.user_call_quality_user_comment);
		comment.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the Enter key-down is consumed: it hides the keyboard instead of passing
				// the key on.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					SystemUtils.hideKeyboard(comment.getWindowToken(), context);
					return true;
				}
				return false;
			}
		});
		submitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Switch states and comment text are read at the moment of the tap, not when the
				// form was built.
				RatingsBundle bundle = new RatingsBundle(mUserParams, comment.getText().toString(),
						mHeardRemoteSwitch.isChecked(), mOtherPartyHeardMeSwitch.isChecked(), mCallEndedGracefullySwitch.isChecked());
				mSubmitListener.onSubmitClicked(bundle);
			}
		});
	}

	@Override
	public View getView() {
		return mView;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		Object tag = seekBar.getTag();
		// Looks inside the seek-bar container for a view with the same enum tag and treats it as
		// this bar's progress label.
		TextView progressText = (TextView) mView.findViewById(R.id.user_call_quality_seek_bar_container).findViewWithTag(tag);
		progressText.setText(String.valueOf(progress));
		// For example, moving the ECHO bar to 2 stores 2 at index 2, which getEchoValue reads
		// back.
		mUserParams[((UserRateQualityParams) tag).ordinal()] = progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
