/*
 * Preference row that shows a radio button as its widget and exposes that button once it is bound.
 * Each constructor sets the same widget layout. onBindViewHolder looks up the button and makes it
 * non-clickable, and on the first bind only it tells the listener that the view exists.
 */
package com.dortevik.mobile.ui.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.preference.PreferenceViewHolder;

import com.dortevik.mobile.R;

public class CustomRadioButton extends AbsPreference {

    private AppCompatRadioButton mRadioButton;

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.custom_pref_radio_button);
    }

    public CustomRadioButton(Context context) {
        super(context);
        setWidgetLayoutResource(R.layout.custom_pref_radio_button);
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWidgetLayoutResource(R.layout.custom_pref_radio_button);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // A null button means this is the first bind, so the listener fires once and not on every
        // rebind.
        boolean isNeedToNotifyListener = mRadioButton == null;
        mRadioButton = (AppCompatRadioButton) holder.findViewById(R.id.custom_pref_radio_btn);
        // The button does not take taps itself.
        mRadioButton.setClickable(false);
        if (isNeedToNotifyListener && mListener != null) {
            mListener.onViewBinded();
        }
    }

    /**
     * Returns null until the first onBindViewHolder.
     */
    public AppCompatRadioButton getRadioButton() {
        return mRadioButton;
    }
}
