/*
 * Registers a push token in two independent steps: first with the push API through
 * PushTokenCommon, then by writing the token into the account's device record through the account
 * preferences manager. registerPushToken cancels any pending proxy registration, runs both steps
 * and passes their combined result to PushTokenCommon. Unregistration runs the same two steps,
 * using an empty token for the device step, and clears the registered flag only when both succeed.
 * Each step catches its own exceptions, so a failure in the first never skips the second.
 */
package com.dortevik.android.asl.pushtoken.impl

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.dortevik.android.asl.appconfig.data.source.TokenProxyDataSource
import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.NetworkError
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IAccountPreferencesManager
import com.dortevik.android.asl.managers.interfaces.ILoginManager
import com.dortevik.android.asl.managers.push.DevicePushModelUpdaterFactory
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.PushTokenModel
import com.dortevik.android.asl.network.exceptions.NetworkException
import com.dortevik.android.asl.pushtoken.api.PushTokenRegistration
import com.dortevik.android.asl.pushtoken.registration.PushRegistrationHelper
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.GoogleApiHelper
import java.io.IOException

/**
 * Implementation of PushTokenRegistration interface. Registers the push token in Ooma and attaches it
 * to the Kazoo device.
 */

class PushTokenTwoStepRegistrationImpl(private val context: Context
                                       , private val tokenProxyDataSource: TokenProxyDataSource
                                        ) : PushTokenRegistration {

    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()
    /**
     * Looked up by key from the ServiceManager singleton on every access, not cached; the cast
     * throws ClassCastException if the manager stored under that key has another type.
     */
    private val accountPreferencesManager: IAccountPreferencesManager
        get() = serviceManager.getManager("account_prefs") as IAccountPreferencesManager
    private val loginManager: ILoginManager
        get() = serviceManager.getManager("login") as ILoginManager

    override suspend fun generateToken(): PushTokenModel? {
        return PushTokenCommon.generatePushToken()
    }

    override fun isTokenRegistrationAvailable(): Boolean {
        // Only SUCCESS counts, so any other status code from the check makes registration
        // unavailable.
        val isGoogleServicesAvailable = GoogleApiHelper.checkGoogleApiStatus(context) == ConnectionResult.SUCCESS

        if (!isGoogleServicesAvailable) {
            ASLog.e("$LOG_TAG Google push services unavailable. Decline registration process.")
        }
        return isGoogleServicesAvailable
    }

    override fun registerPushToken(tokenModel: PushTokenModel, account: AccountModel, appConfig: AppConfig) {
        //cancel push proxy registration at first
        PushRegistrationHelper.cancelPushProxyRegistration(context)
        // True only if both steps succeeded; a partial success is reported to PushTokenCommon as
        // false.
        val isPushRegistered = tryToRegisterToken(tokenModel, account, appConfig)
        processTokenRegistrationResult(isPushRegistered)
    }


    override fun unregisterPushToken(
        tokenModel: PushTokenModel,
        account: AccountModel,
        appConfig: AppConfig
    ) {
        // Each flag tracks one step on its own, so the second step still runs when the first
        // throws.
        var isPushApiRemoved = false
        var isKazooTokenRemoved = false

        try {
            //remove token from Ooma Api
            val accountId = account.accountId
            val deviceId = account.deviceId

            PushTokenCommon.unregisterPushTokenInOoma(tokenModel, accountId, deviceId)
            isPushApiRemoved = true
            ASLog.d("$LOG_TAG PushTokenCommon.unregisterPushTokenInOoma successfully executed. Token was removed.")
        } catch (e: Exception) {
            ASLog.e("$LOG_TAG error at PushTokenCommon.unregisterPushTokenInOoma, error occurred. Failed to remove token.", e)
        }
        try {
            //remove token from Kazoo device
            updatePushTokenInDevice("", account, appConfig)
            isKazooTokenRemoved = true
            ASLog.d("$LOG_TAG updatePushTokenInDevice(\"\") successfully executed. Token was removed.")
        } catch (e: Exception) {
            ASLog.e("$LOG_TAG error at updatePushTokenInDevice(\"\"), error occurred during unregistering of token. Failed to remove token.", e)
            // A NotFound error while clearing the device token logs the user out, just as during
            // registration.
            logoutIfNeeded(e)
        }
        // If either removal failed, the registered flag is left unchanged.
        if (isPushApiRemoved && isKazooTokenRemoved) {
            PushTokenCommon.resetPushTokenRegistered()
        }
    }

    override fun testTokenRegistration() {
        try {
            // Failures are only logged; nothing is reported to the caller.
            PushTokenCommon.verifyPushTokenInOoma()
        } catch (e: Exception) {
            ASLog.e("$LOG_TAG error occurred during verifying the token of push notifications .", e)
        }
    }

    override fun isTokenRegistered(): Boolean =
        PushTokenCommon.isPushTokenRegistered()

    override fun resetTokenRegistrationStates() {
        PushTokenCommon.resetPushTokenRegistered()
    }

    /**
     * Returns true only when both steps succeed.
     */
    private fun tryToRegisterToken(
        tokenModel: PushTokenModel, account: AccountModel,
        appConfig: AppConfig
    ): Boolean {
        // isPushRegistered is set only after the device step succeeds, and then copies the API
        // result. For example, API failed and device updated gives false, and API registered and
        // device failed also gives false.
        var isPushRegistered = false
        var isPushApiRegistered = false
        try {
            PushTokenCommon.registerPushTokenInOoma(tokenModel, account)
            isPushApiRegistered = true
        } catch (e: Exception) {
            ASLog.e("$LOG_TAG error occurred on PushTokenCommon.registerPushTokenInOoma.", e)
        }

        // The device step runs even when the API step failed, so the device record can hold a
        // token the API never accepted.
        try {
            val token = tokenModel.data.token
            ASLog.d("$LOG_TAG updating token in device, token = $token")

            updatePushTokenInDevice(token, account, appConfig)
            ASLog.d("$LOG_TAG token was updated in device, token = $token")
            isPushRegistered = isPushApiRegistered
        } catch (e: Exception) {
            logoutIfNeeded(e)
            ASLog.e("$LOG_TAG error occurred in updatePushTokenInDevice.", e)
        }
        return isPushRegistered

    }

    private fun logoutIfNeeded(e: Exception) {
        // ExceptionHandler maps the exception to a domain error. Only NotFound triggers logout,
        // and any other error is just logged by the caller.
        if(ExceptionHandler.handle(e) is NetworkError.NotFound ) {
            loginManager.logout()
        }
    }

    @Throws(NetworkException::class, IOException::class)
    private fun updatePushTokenInDevice(token: String, account: AccountModel, appConfig: AppConfig) {
        // A first lookup by hardware id finds the device, then a second lookup by account id and
        // that device's id fetches the full record that gets updated and saved.
        val kazooDevice = accountPreferencesManager.getKazooDeviceByHwId(account)
        if(kazooDevice != null) {
            var kazooDeviceWithSip =
                accountPreferencesManager.getKazooDeviceByDeviceId(account.accountId, kazooDevice.id)
            if (kazooDeviceWithSip != null) {
                DevicePushModelUpdaterFactory.updater.updateDevicePushFullModel(
                    kazooDeviceWithSip,
                    appConfig,
                    token,
                    tokenProxyDataSource
                )
            }
            accountPreferencesManager.updateKazooDevice(kazooDeviceWithSip, account, true)
        } else {
            ASLog.e("$LOG_TAG updatePushTokenInDevice: account is null")
        }
    }

    private fun processTokenRegistrationResult(isPushRegistered: Boolean) {
        // Called with both true and false, so a failed attempt is recorded too, not just skipped.
        PushTokenCommon.updatePushTokenRegistered(context, isPushRegistered)
    }

    companion object {
        /**
         * Prefix for every log message in this class.
         */
        const val LOG_TAG = "PushTokenTwoStepRegistrationImpl:"
    }
}
