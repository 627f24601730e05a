/*
 * Preference row drawn with a custom layout and a radio-button widget. Its checked state is set by
 * the code that holds the preference, not by taps on the button. On binding it exposes the radio
 * button, notifies mListener on the first bind only, and attaches an optional click listener to
 * the icon frame. setIconClickListener must be called before the row is bound for the listener to
 * be attached.
 */
package com.dortevik.mobile.ui.settings

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.preference.PreferenceViewHolder
import com.dortevik.mobile.R

class CustomRadioButtonPreference : AbsPreference {

    /**
     * This is null until the first bind, so callers should read it only after onViewBinded.
     */
    var radioButton: AppCompatRadioButton? = null
        private set

    protected var iconListener: View.OnClickListener? = null

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
        super(context, attrs, defStyleAttr, defStyleRes) {
        layoutResource = R.layout.preference_custom_radio_button
        widgetLayoutResource = R.layout.custom_pref_radio_button
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        layoutResource = R.layout.preference_custom_radio_button
        widgetLayoutResource = R.layout.custom_pref_radio_button
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        layoutResource = R.layout.preference_custom_radio_button
        widgetLayoutResource = R.layout.custom_pref_radio_button
    }

    constructor(context: Context) : super(context) {
        layoutResource = R.layout.preference_custom_radio_button
        widgetLayoutResource = R.layout.custom_pref_radio_button
    }

    fun setIconClickListener(listener: View.OnClickListener) {
        this.iconListener = listener
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val justCreated = radioButton == null
        radioButton = holder.findViewById(R.id.custom_pref_radio_btn) as AppCompatRadioButton
        // The button itself does not take clicks, so taps go to the preference row instead.
        radioButton?.isClickable = false
        if (justCreated && mListener != null) {
            mListener.onViewBinded()
        }

        val iconFrame = holder.findViewById(R.id.icon_frame)
        if (iconListener != null) {
            iconFrame.setOnClickListener(iconListener)
        }
    }
}
