/*
 * Immutable snapshot that the view model replaces through copy(); changeBody sets message, length
 * and isSaveEnabled together.
 */
package com.dortevik.mobile.ui.settings.calling.v2.immediately.missedcall.message.viewmodel

import com.dortevik.android.asl.messagingboxes.domain.models.MessagingBoxDomainModel
import com.dortevik.mobile.viewmodelutils.ViewState

data class NotificationMessageViewState(
    val isRefreshing: Boolean,
    val message: String?,
    val isSaveEnabled: Boolean,
    val length: Int,
    val maxLength: Int,
    val messageBox: MessagingBoxDomainModel?,
) : ViewState
