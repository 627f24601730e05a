/*
 * Subclass of NetworkException that adds no state and passes its nullable message straight to the
 * parent.
 */
package com.dortevik.android.asl.network.exceptions

class NetworkSSLHandshakeException(errorMessage: String?) : NetworkException(errorMessage)
