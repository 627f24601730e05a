/*
 * Preference with a badge widget that shows a numeric counter and notifies the inherited mListener
 * once the badge view first exists.
 */
package com.dortevik.mobile.ui.settings

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import com.dortevik.mobile.R

class BadgePreference : AbsPreference {

    private var badgeTextView: TextView? = null

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
        super(context, attrs, defStyleAttr, defStyleRes) {
        widgetLayoutResource = R.layout.preference_badge
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        widgetLayoutResource = R.layout.preference_badge
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        widgetLayoutResource = R.layout.preference_badge
    }

    constructor(context: Context) : super(context) {
        widgetLayoutResource = R.layout.preference_badge
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // This is true only on the first bind, so onViewBinded fires once per instance. That is
        // the point from which setBadgeCount can take effect.
        val justCreated = badgeTextView == null
        badgeTextView = holder.findViewById(R.id.badge_counter) as TextView?
        if (justCreated && mListener != null) {
            mListener.onViewBinded()
        }
    }

    fun setBadgeCount(count: Int) {
        // Calls made before the first bind do nothing. Zero or negative counts hide the badge, and
        // counts of 100 or more show as 99+; for example, 150 gives 99+ and 7 gives 7.
        badgeTextView?.visibility = if (count > 0) View.VISIBLE else View.GONE
        badgeTextView?.text = if (count >= 100) "99+" else count.toString()
    }
}
