/*
 * Routes domain errors raised in a fragment to its hosting activity. Only an unavailable-feature
 * error is forwarded, through ChatDomainErrorHandler, and the Boolean tells the caller whether it
 * was handled.
 */
package com.dortevik.mobile.ui.chat.newconversation

import androidx.fragment.app.Fragment

import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result

class DomainErrorHandlerCommon(val parent: Fragment) {

    fun processDomainError(domainError: Error): Boolean {
        when (domainError) {
            is Error.UnavailableFeatureError -> {
                // Returns false when the fragment is detached or its activity does not implement
                // the handler, which leaves the error to the caller.
                return (parent.activity as? ChatDomainErrorHandler)?.run {
                    onChatUnavaliableError()
                    true
                } ?: false
            }

            else -> return false
        }
    }

    fun processDomainError(domainResult: Result.Failure<*>) = processDomainError(domainResult.error)
}
