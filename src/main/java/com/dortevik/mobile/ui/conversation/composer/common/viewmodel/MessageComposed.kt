/*
 * After a successful send, emits SentSuccess and then resets the view state.
 */
package com.dortevik.mobile.ui.conversation.composer.common.viewmodel

internal fun BaseComposerViewModel.onMessageComposed() {
    setViewEffect(BaseComposerViewModel.ComposerViewEffect.SentSuccess)
    resetViewState()
}
