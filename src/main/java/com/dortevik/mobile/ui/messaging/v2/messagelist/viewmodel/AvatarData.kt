/*
 * Holds an avatar's optional image Uri and its placeholder drawable resource.
 */
package com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel

import android.net.Uri
import androidx.annotation.DrawableRes

class AvatarData(
    val avatarUri: Uri?,
    @DrawableRes val avatarPlaceholderResId: Int,
)
