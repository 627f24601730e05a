/*
 * Declares the single factory method that supplies a MessageItemPresenter.
 */
package com.dortevik.mobile.ui.messaging.messages

interface IMessageItemPresenterFactory {
    fun create(): MessageItemPresenter
}
