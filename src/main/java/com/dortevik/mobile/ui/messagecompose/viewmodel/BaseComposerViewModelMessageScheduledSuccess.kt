/*
 * After a message is scheduled, emits the scheduled-success effect, then resets the composer's
 * view state.
 */
package com.dortevik.mobile.ui.messagecompose.viewmodel

import com.dortevik.mobile.ui.messagecompose.viewmodel.BaseComposerViewModel.ComposerViewEffect

fun BaseComposerViewModel.messageScheduledSuccess() {
    setViewEffect(ComposerViewEffect.ScheduledMessageSendSuccess)
    resetViewState()
}
