/*
 * Parcelable singletons naming each permission the onboarding flow can request, so lists of them
 * can travel in a Bundle.
 */
package com.dortevik.mobile.ui.onboarding

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class Permission : Parcelable {
    @Parcelize
    object Notifications : Permission()

    @Parcelize
    object FullScreenNotifications : Permission()

    @Parcelize
    object Phone : Permission()

    @Parcelize
    object Microphone : Permission()

    @Parcelize
    object Contacts : Permission()
}
