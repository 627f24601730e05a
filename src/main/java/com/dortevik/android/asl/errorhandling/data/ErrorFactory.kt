/*
 * Maps caught exceptions onto domain Error values. TLS handshake, app network and Retrofit HTTP
 * failures become typed NetworkErrors, and other I/O becomes IOError.
 */
package com.dortevik.android.asl.errorhandling.data

import com.dortevik.android.asl.base.api.UserLogoutException
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.NetworkError
import com.dortevik.android.asl.network.exceptions.NetworkException
import java.io.IOException
import javax.net.ssl.SSLHandshakeException
import retrofit2.HttpException

internal object ErrorFactory {
    fun create(e: Exception): Error {
        // Order matters: SSLHandshakeException is itself an IOException, so it must be tested
        // before the IOException branch or it would collapse into IOError.
        return when (e) {
            is SSLHandshakeException -> NetworkError.SSLHandshake(e.message)
            is NetworkException -> NetworkErrorFactory.create(e.errorCode, e.message)
            is HttpException -> NetworkErrorFactory.create(e.code(), e.message())
            is IOException -> Error.IOError
            is UserLogoutException -> Error.LogoutError
            else -> Error.GenericError
        }
    }
}
