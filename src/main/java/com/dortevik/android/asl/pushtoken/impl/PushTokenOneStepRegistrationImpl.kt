/*
 * Registers a push token in one call, keeping the registered state in PushTokenCommon.
 * Registration first cancels the push proxy registration, then clears the registered flag, sends
 * the token and stores the outcome. No public method here throws: unregister and verify failures
 * are logged. A registration error that ExceptionHandler maps to NetworkError.NotFound also logs
 * the user out through the login manager. Availability depends only on the Google Play services
 * status for the context.
 */
package com.dortevik.android.asl.pushtoken.impl

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.NetworkError
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoginManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.PushTokenModel
import com.dortevik.android.asl.network.exceptions.NetworkException
import com.dortevik.android.asl.pushtoken.api.PushTokenRegistration
import com.dortevik.android.asl.pushtoken.registration.PushRegistrationHelper
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.GoogleApiHelper
import java.io.IOException

/**
 * Push token registration implementation with one step.
 */
internal class PushTokenOneStepRegistrationImpl(private val context: Context) : PushTokenRegistration {

    override suspend fun generateToken(): PushTokenModel? = PushTokenCommon.generatePushToken()

    override fun isTokenRegistrationAvailable(): Boolean {
        // Any status other than SUCCESS, such as missing or outdated services, counts as
        // unavailable.
        val isGooglePushServicesAvailable = GoogleApiHelper.checkGoogleApiStatus(context) == ConnectionResult.SUCCESS
        if (!isGooglePushServicesAvailable) {
            ASLog.e(LOG_TAG + " Google push services unavailable. Decline registration process.")
        }
        return isGooglePushServicesAvailable
    }

    /**
     * Cancel registration of the token on the push proxy server and register the token of push notifications
     * on OOMA services
     *
     * @param tokenModel push token model that will be registered on OOMA
     * @param account the account of current user
     * @param appConfig app configuration
     */
    override fun registerPushToken(tokenModel: PushTokenModel, account: AccountModel, appConfig: AppConfig) {
        // The proxy registration is cancelled before the direct attempt, whether or not that
        // attempt succeeds.
        PushRegistrationHelper.cancelPushProxyRegistration(context)
        // Returns false instead of throwing, so the result is always written below.
        val isPushRegistered = tryToregisterToken(tokenModel, account)
        processTokenRegistrationResult(isPushRegistered)
    }

    override fun unregisterPushToken(tokenModel: PushTokenModel, account: AccountModel, appConfig: AppConfig) {
        try {
            // The flag is reset only after this call returns, so a failed unregister leaves the
            // registered state unchanged.
            PushTokenCommon.unregisterPushTokenInOoma(tokenModel, account.accountId, account.deviceId)
            PushTokenCommon.resetPushTokenRegistered()
            ASLog.d(LOG_TAG + " Token is unregistered successfully")
        } catch (e: Exception) {
            // IO and network failures get their own log message. Any other exception is still
            // caught and logged, not rethrown.
            if (e is IOException || e is NetworkException) {
                ASLog.e(LOG_TAG + " error occurred during unregistering of  token.", e)
            } else {
                ASLog.e(LOG_TAG + " Unknown error", e)
            }
        }
    }

    /**
     * Test to check that token of push notifications is registered on OOMA services
     */
    override fun testTokenRegistration() {
        try {
            // Failures are only logged and nothing is returned, so callers read the outcome
            // through isTokenRegistered rather than from this call.
            PushTokenCommon.verifyPushTokenInOoma()
        } catch (e: Exception) {
            ASLog.e(LOG_TAG + " error occurred during verifying the token of push notifications .", e)
        }
    }

    override fun isTokenRegistered(): Boolean = PushTokenCommon.isPushTokenRegistered()

    override fun resetTokenRegistrationStates() {
        PushTokenCommon.resetPushTokenRegistered()
    }

    private fun tryToregisterToken(tokenModel: PushTokenModel, account: AccountModel): Boolean {
        // Cleared before the attempt so the flag is not left true while the new token is being
        // sent.
        PushTokenCommon.resetPushTokenRegistered()
        try {
            PushTokenCommon.registerPushTokenInOoma(tokenModel, account);
            ASLog.d(LOG_TAG + " Token is registered successfully")
            return true
        } catch (e: Exception) {
            if (e is IOException || e is NetworkException) {
                ASLog.e(LOG_TAG + " error occurred during sending the token of push notifications.", e)
            } else {
                ASLog.e(LOG_TAG + " Unknown error", e)
            }
            // Runs on every failure, but only a NotFound result leads to logout. For example, an
            // IOException returns false and keeps the session.
            logoutIfNeeded(e)
            return false
        }
    }

    private fun processTokenRegistrationResult(isPushRegistered: Boolean) {
        // Writes true or false on every registration, so a failed attempt overwrites any earlier
        // success.
        PushTokenCommon.updatePushTokenRegistered(context, isPushRegistered)
    }

    private fun logoutIfNeeded(e: Exception) {
        // The exception is mapped through ExceptionHandler, and only the NotFound case fetches the
        // "login" manager and calls logoutAfterCall.
        if (ExceptionHandler.handle(e) is NetworkError.NotFound) {
            (ServiceManager.getInstance().getManager("login") as ILoginManager).logoutAfterCall()
        }
    }

    companion object {
        const val LOG_TAG = "PushTokenOneStepRegistrationImpl:"
    }
}
