package com.dortevik.android.asl.managers

import com.dortevik.android.asl.managers.interfaces.IManager
import com.dortevik.android.asl.utils.GoogleApiHelper

/**
 * Registration of the device's push (FCM) token on the servers ("push_token_v2").
 */
interface IPushTokenManager : IManager {

    fun isTokenRegistered(): Boolean

    /** Gets the current token and registers it. */
    @Throws(GoogleApiHelper.GoogleApiException::class)
    fun updateTokenRegistration()

    fun cancelTokenRegistration()

    /** Registers the token again when the server no longer has it. */
    fun verifyTokenRegistration()
}
