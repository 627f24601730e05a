/*
 * Supplies a fresh message item presenter on each call to create.
 */
package com.dortevik.mobile.ui.chat.messages

interface IMessageItemPresenterFactory {
    fun create(): IMessageItemPresenter
}
