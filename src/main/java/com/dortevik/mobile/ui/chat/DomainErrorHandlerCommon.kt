/*
 * Routes a domain failure raised in a fragment to the fragment's host activity. Only
 * UnavailableFeatureError is acted on, and only when the activity implements
 * ChatDomainErrorHandler. The Boolean tells the caller whether the error was handled, so every
 * other case returns false.
 */
package com.dortevik.mobile.ui.chat

import androidx.fragment.app.Fragment

import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result

class DomainErrorHandlerCommon(val parent: Fragment) {

    /**
     * Unwraps the failure and delegates to the Error overload.
     */
    fun processDomainError(domainResult: Result.Failure<*>): Boolean =
        processDomainError(domainResult.error)

    fun processDomainError(domainError: Error): Boolean {
        return when (domainError) {
            is Error.UnavailableFeatureError -> {
                // If the fragment has no attached activity, the result is false.
                return parent.activity?.let { activity ->
                    when (activity) {
                        is ChatDomainErrorHandler -> {
                            activity.onChatUnavaliableError()
                            true
                        }
                        else -> false
                    }
                } ?: false
            }
            else -> false
        }
    }
}
