/*
 * Contract through which the manager queries registration state, obtains a token, and registers,
 * unregisters or tests it. Only token generation suspends; the other calls are plain functions.
 */
package com.dortevik.android.asl.pushtoken.api

import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.PushTokenModel

internal interface PushTokenAPI {
    fun isTokenRegistered(): Boolean
    fun isTokenRegistrationAvailable(): Boolean
    /**
     * A null result means no token; callers then skip register and unregister.
     */
    suspend fun generateToken(): PushTokenModel?
    fun registerPushToken(tokenModel: PushTokenModel, account: AccountModel, appConfig: AppConfig)
    fun unregisterPushToken(tokenModel: PushTokenModel, account: AccountModel, appConfig: AppConfig)
    fun testTokenRegistration()
    fun resetTokenRegistrationStates()
}
