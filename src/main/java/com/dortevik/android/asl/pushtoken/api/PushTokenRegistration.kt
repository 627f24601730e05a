/*
 * Contract for a push token's lifecycle: generate a token, check that registration is possible,
 * register or unregister it for an account, verify it, and read or reset the stored registered
 * state.
 */
package com.dortevik.android.asl.pushtoken.api

import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.PushTokenModel

/**
 *  Interface to manage push token registration
 */
 interface PushTokenRegistration {
     suspend fun generateToken(): PushTokenModel?
     fun isTokenRegistrationAvailable(): Boolean
     fun registerPushToken(tokenModel: PushTokenModel, account: AccountModel, appConfig: AppConfig)
     fun unregisterPushToken(tokenModel: PushTokenModel, account: AccountModel, appConfig: AppConfig)
     fun testTokenRegistration()
     fun isTokenRegistered(): Boolean
     fun resetTokenRegistrationStates()
}
