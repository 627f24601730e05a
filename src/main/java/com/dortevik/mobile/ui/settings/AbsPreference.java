package com.dortevik.mobile.ui.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

/**
 * A preference row whose views (a badge, a dot, a radio button) are set up by the subclass when
 * the row is bound. The listener hears when they exist, so a screen can update them.
 */
public abstract class AbsPreference extends Preference {

    public interface OnPreferenceStateListener {
        /**
         * The row's views were bound for the first time.
         */
        void onViewBinded();
    }

    protected OnPreferenceStateListener mListener;

    public AbsPreference(Context context) {
        super(context);
    }

    public AbsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AbsPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setListener(OnPreferenceStateListener listener) {
        mListener = listener;
    }
}
