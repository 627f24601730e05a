/*
 * Extension functions that render a PresenceStatus as an icon on an ImageView and as a colored
 * label on a TextView. Both first make the view visible and then hide it for EMPTY. A reused view
 * that was hidden for one status therefore shows again for a real one.
 */
package com.dortevik.mobile.ui.views.userpresence

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.dortevik.mobile.R

fun ImageView.applyPresenceStatusIcon(status: PresenceStatus) {
    visibility = View.VISIBLE
    when (status) {
        PresenceStatus.EMPTY -> visibility = View.GONE
        PresenceStatus.OFFLINE -> setImageResource(R.drawable.ic_user_status_offline)
        PresenceStatus.ONLINE -> setImageResource(R.drawable.ic_user_status_online)
        PresenceStatus.DEACTIVATED -> setImageResource(R.drawable.ic_user_status_deactivated)
        PresenceStatus.DO_NOT_DISTURB -> setImageResource(R.drawable.ic_user_status_dnd)
        PresenceStatus.IN_CALL -> setImageResource(R.drawable.ic_user_status_in_call)
    }
}


/**
 * isDetailed only gates the OFFLINE and ONLINE labels. The deactivated, do-not-disturb and in-call
 * labels show regardless.
 */
fun TextView.applyPresenceStatus(status: PresenceStatus, isDetailed: Boolean) {
    visibility = View.VISIBLE
    when (status) {
        PresenceStatus.EMPTY -> visibility = View.GONE
        PresenceStatus.OFFLINE -> applyTextAndColor(isDetailed, R.string.Away, R.color.presence_offline)
        PresenceStatus.ONLINE -> applyTextAndColor(isDetailed, R.string.Active, R.color.presence_online)
        PresenceStatus.DEACTIVATED -> applyTextAndColor(R.string.Deactivated, R.color.presence_deactivated)
        PresenceStatus.DO_NOT_DISTURB -> applyTextAndColor(R.string.DoNotDisturb, R.color.presence_do_not_disturb)
        PresenceStatus.IN_CALL -> applyTextAndColor(R.string.OnCall, R.color.presence_in_call)
    }
}

private fun TextView.applyTextAndColor(@StringRes textResId: Int, @ColorRes colorResId: Int) {
    setText(textResId)
    // The color is resolved with the context's theme, so themed color resources apply.
    setTextColor(resources.getColor(colorResId, context.theme))
}

/**
 * When isVisible is false, the view is hidden and its earlier text and color are left unchanged.
 */
private fun TextView.applyTextAndColor(isVisible: Boolean, @StringRes textResId: Int, @ColorRes colorResId: Int) {
    if (isVisible) {
        applyTextAndColor(textResId, colorResId)
    } else {
        visibility = View.GONE
    }
}
