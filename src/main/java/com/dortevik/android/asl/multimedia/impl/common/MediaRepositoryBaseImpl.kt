package com.dortevik.android.asl.multimedia.impl.common

import com.dortevik.android.asl.multimedia.errors.WebError
import com.dortevik.android.asl.multimedia.repository.MediaRepository
import com.dortevik.android.asl.multimedia.web.results.BaseWebResult
import com.dortevik.android.asl.network.exceptions.NetworkException
import com.dortevik.android.asl.utils.NetworkError
import java.io.IOException

internal abstract class MediaRepositoryBaseImpl(
    private val connectionErrorProvider: ConnectionErrorProvider,
    private val messagingErrorHandler: MessagingErrorHandler
) : MediaRepository {

    /**
     * Runs call() and turns IOException or NetworkException into result.webError instead of
     * throwing.
     */
    abstract inner class WebRequest<T> {

        /**
         * Returns null on a caught failure, but call() may also return null, so check
         * result.webError to tell them apart. Other exception types propagate.
         */
        fun execute(result: BaseWebResult): T? {
            try {
                return call()
            } catch (ioException: IOException) {
                // The exception itself is not inspected; the error comes from the provider's
                // current connection state.
                handleIOException(result, connectionErrorProvider.connectionError)
            } catch (networkException: NetworkException) {
                handleNetworkException(result, networkException)
            }
            return null
        }

        @Throws(IOException::class, NetworkException::class)
        protected abstract fun call(): T?

        protected open fun handleNetworkException(result: BaseWebResult, exception: NetworkException) {
            result.webError = WebError.UnableConnection
        }

        private fun handleIOException(result: BaseWebResult, connectionError: NetworkError) {
            result.webError = getWebError(connectionError)
        }

        private fun getWebError(networkError: NetworkError): WebError {
            return when (networkError) {
                NetworkError.NO_NETWORK_CONNECTION_ERROR -> WebError.NoNetworkConnection
                NetworkError.AIRPLANE_CONNECTION_ERROR -> WebError.AirplaneConnection
                else -> WebError.UnableConnection
            }
        }
    }

    /**
     * Maps NetworkException through MessagingErrorHandler instead of always reporting
     * UnableConnection.
     */
    abstract inner class KazooWebRequest<T> : WebRequest<T>() {

        override fun handleNetworkException(result: BaseWebResult, exception: NetworkException) {
            result.webError = messagingErrorHandler.handleNetworkErrorCode(exception)
        }
    }
}
