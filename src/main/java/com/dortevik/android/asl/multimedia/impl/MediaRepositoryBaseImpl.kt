/*
 * Base for media repositories that wraps each web call in a WebRequest, so IOException and
 * NetworkException become a WebError on the given result instead of propagating. IOExceptions are
 * classified by asking ConnectionErrorProvider for the current network state. NetworkExceptions
 * become UNABLE_CONNECTION unless the request is a KazooWebRequest, which lets
 * MessagingErrorHandler choose the error. The requests are inner classes so they can reach the two
 * constructor-injected handlers.
 */
package com.dortevik.android.asl.multimedia.impl

import com.dortevik.android.asl.multimedia.repository.MediaRepository
import com.dortevik.android.asl.multimedia.web.errors.WebError
import com.dortevik.android.asl.multimedia.web.results.BaseWebResult
import com.dortevik.android.asl.network.exceptions.NetworkException
import com.dortevik.android.asl.utils.NetworkError
import java.io.IOException

internal abstract class MediaRepositoryBaseImpl(private val connectionErrorProvider: ConnectionErrorProvider,
                                                private val messagingErrorHandler: MessagingErrorHandler
) : MediaRepository {

    protected inner abstract class WebRequest<T> {

        @Throws(IOException::class, NetworkException::class)
        protected abstract fun call(): T

        /**
         * Returns the value of call, or null after one of the two caught exceptions has set
         * result.webError. Any other exception still propagates.
         */
        fun execute(result: BaseWebResult): T? {
            try {
                return call()
            } catch (e: IOException) {
                // The exception itself is discarded, and the error comes from the connection state
                // queried at this moment.
                handleIOException(result, connectionErrorProvider.getConnectionError())
            } catch (e: NetworkException) {
                handleNetworkException(result, e)
            }
            return null
        }

        protected open fun handleNetworkException(result: BaseWebResult, exception: NetworkException) {
            result.webError = WebError.UNABLE_CONNECTION
        }

        private fun handleIOException(result: BaseWebResult, connectionError: NetworkError) {
            result.webError = getWebError(connectionError)
        }

        /**
         * For example, AIRPLANE_CONNECTION_ERROR maps to AIRPLANE_CONNECTION, and any value other
         * than the two listed maps to UNABLE_CONNECTION.
         */
        private fun getWebError(networkError: NetworkError) =
                when (networkError) {
                    NetworkError.NO_NETWORK_CONNECTION_ERROR -> WebError.NO_NETWORK_CONNECTION
                    NetworkError.AIRPLANE_CONNECTION_ERROR -> WebError.AIRPLANE_CONNECTION
                    else -> WebError.UNABLE_CONNECTION
                }
    }

    protected inner abstract class KazooWebRequest<T> : WebRequest<T>() {
        override fun handleNetworkException(result: BaseWebResult, exception: NetworkException) {
            result.webError = messagingErrorHandler.handleNetworkErrorCode(exception)
        }
    }
}
