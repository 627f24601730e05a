/*
 * Shows or hides the DND banner and adjusts the screen around it. updateDndState toggles the
 * banner, moves the action mode bar below it, sets the banner text from the DND time and picks a
 * status bar color. The private helpers handle night-mode detection, color lookup and text.
 */
package com.dortevik.mobile.ui.home

import android.app.Activity
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.widget.ActionBarContextView
import androidx.core.content.ContextCompat
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.changeStatusBarColor
import com.dortevik.mobile.utilities.RelativeDateTimeUtils
import com.dortevik.mobile.utilities.ScreenUtils

internal class DndToolbarUtils {
    companion object {

        fun updateDndState(activity: Activity, dndView: View?, dndEnabled: Boolean, time: Long) {
            dndView?.apply {
                this.visibility = if (dndEnabled) View.VISIBLE else View.GONE
                // When no view with this id is found, the margin step is skipped. Reposting the
                // state from DndViewModel.onStartActionMode lets this run again after an action
                // mode starts.
                val commonContainer = activity.findViewById<ActionBarContextView>(R.id.action_mode_bar)
                if (commonContainer != null) {
                    val params = (commonContainer.layoutParams as ViewGroup.MarginLayoutParams)
                    // While the banner shows, the bar's top margin equals the banner's height, so
                    // the bar sits below it; otherwise the margin goes back to zero.
                    val margin = if (dndEnabled) height else ScreenUtils.dpToPx(0f)
                    params.setMargins(params.leftMargin, margin, params.rightMargin, params.bottomMargin)
                    commonContainer.layoutParams = params
                }
                findViewById<TextView>(R.id.dnd_text).text = getDndText(activity, time)
            }
            // StatusBar logic
            if (dndEnabled) {
                // Night mode picks the dark DND color and day mode the light one; with DND off the
                // status bar returns to bg_2.
                if (activity.isUsingNightModeResources()) {
                    activity.setStatusBarColor(R.color.dnd_status_dark)
                } else {
                    activity.setStatusBarColor(R.color.dnd_status_light)
                }
            } else {
                activity.setStatusBarColor(R.color.bg_2)
            }
        }

        private fun Activity.setStatusBarColor(@ColorRes color: Int) {
            this.changeStatusBarColor(ContextCompat.getColor(this, color), isUsingNightModeResources())
        }

        // XXX is absolutely correct logic implementation?
        private fun Activity.isUsingNightModeResources(): Boolean {
            // Keeps only the night bits of uiMode; only UI_MODE_NIGHT_YES gives true, and
            // undefined or any other value counts as day.
            val nightModeFlags = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

            return when (nightModeFlags) {
                Configuration.UI_MODE_NIGHT_YES -> true
                Configuration.UI_MODE_NIGHT_NO -> false
                Configuration.UI_MODE_NIGHT_UNDEFINED -> false
                else -> false
            }
        }

        /**
         * A positive time shows the formatted end time, while zero or negative shows the
         * until-turned-off text. For example, time 0 from an UNTIL_TURN_OFF period is checked but
         * has no end time.
         */
        private fun getDndText(activity: Activity, time: Long) =
            if (time > 0) {
                // "Do Not Disturb until 19:00"
                val dateText: String = RelativeDateTimeUtils.formatDateTime(
                    activity,
                    time,
                    RelativeDateTimeUtils.DateTimeFormat.TIME_AND_TODAY
                )
                activity.getString(R.string.DoNotDisturbUntilAndroid, dateText)
            } else {
                // "Do Not Disturb Until I turn it off"
                activity.getString(R.string.DNDUntilITurnItOff)
            }
    }
}
