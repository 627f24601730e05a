/*
 * After a successful schedule, emits ScheduledMessageSendSuccess and then resets the view state.
 */
package com.dortevik.mobile.ui.conversation.composer.common.viewmodel

internal fun BaseComposerViewModel.onMessageScheduled() {
    setViewEffect(BaseComposerViewModel.ComposerViewEffect.ScheduledMessageSendSuccess)
    resetViewState()
}
