/*
 * Creates presenters that all share one main-dispatcher scope, so thumbnail results reach views on
 * the main thread.
 */
package com.dortevik.mobile.ui.chat.messages

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class MessageItemPresenterFactory : IMessageItemPresenterFactory {

    private val coroutineScope = CoroutineScope(Dispatchers.Main.immediate)

    override fun create(): IMessageItemPresenter {
        return MessageItemPresenter(coroutineScope)
    }
}
