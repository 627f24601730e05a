package com.dortevik.android.asl.multimedia.impl.common

import com.dortevik.android.asl.multimedia.errors.WebError
import com.dortevik.android.asl.multimedia.repository.MediaRepository
import com.dortevik.android.asl.multimedia.web.errors.WebError as WebResultError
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
            result.webError = WebResultError.UNABLE_CONNECTION
        }

        private fun handleIOException(result: BaseWebResult, connectionError: NetworkError) {
            result.webError = getWebError(connectionError)
        }

        private fun getWebError(networkError: NetworkError): WebResultError {
            return when (networkError) {
                NetworkError.NO_NETWORK_CONNECTION_ERROR -> WebResultError.NO_NETWORK_CONNECTION
                NetworkError.AIRPLANE_CONNECTION_ERROR -> WebResultError.AIRPLANE_CONNECTION
                else -> WebResultError.UNABLE_CONNECTION
            }
        }
    }

    /**
     * Maps NetworkException through MessagingErrorHandler instead of always reporting
     * UnableConnection.
     */
    abstract inner class KazooWebRequest<T> : WebRequest<T>() {

        override fun handleNetworkException(result: BaseWebResult, exception: NetworkException) {
            result.webError = messagingErrorHandler.handleNetworkErrorCode(exception).toWebResultError()
        }
    }

    /**
     * The web results hold the web.errors enum; the daily limit has no value there and falls back
     * to UNABLE_CONNECTION.
     */
    private fun WebError.toWebResultError(): WebResultError = when (this) {
        WebError.NoNetworkConnection -> WebResultError.NO_NETWORK_CONNECTION
        WebError.AirplaneConnection -> WebResultError.AIRPLANE_CONNECTION
        WebError.UnableConnection, WebError.DailyLimitReached -> WebResultError.UNABLE_CONNECTION
        WebError.MonthlyLimitReached -> WebResultError.MONTHLY_LIMIT_REACHED
        WebError.InsufficientStorage -> WebResultError.INSUFFICIENT_STORAGE
        WebError.InvalidDevice -> WebResultError.INVALID_DEVICE
    }
}
