/*
 * Supplies MessageItemPresenter instances wired with concrete scheduler and error-extractor
 * dependencies.
 */
package com.dortevik.mobile.ui.messaging.messages

import com.dortevik.android.asl.utils.ThreadScheduler
import com.dortevik.mobile.ui.messaging.multimedia.presenter.MultimediaErrorExtractor

class MessageItemPresenterFactory:IMessageItemPresenterFactory {
    override fun create(): MessageItemPresenter {
        // Builds new dependencies on every call, so presenters share no scheduler or extractor.
        return MessageItemPresenter(ThreadScheduler(), MultimediaErrorExtractor())
    }
}
