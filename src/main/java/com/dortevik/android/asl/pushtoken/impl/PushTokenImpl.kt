/*
 * Implements PushTokenAPI by delegating to PushTokenCommon and adding error handling around each
 * call. Registration first cancels pending proxy registration and clears the stored flag. It then
 * sends the token and stores the outcome, which cancels proxy registration or starts it again.
 * Unregistration clears the flag only when the web API call succeeds. Registration errors that
 * ExceptionHandler maps to NetworkError.NotFound also log the user out.
 */
package com.dortevik.android.asl.pushtoken.impl

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.dortevik.android.asl.appconfig.data.source.TokenProxyDataSource
import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.NetworkError
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoginManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.PushTokenModel
import com.dortevik.android.asl.network.exceptions.NetworkException
import com.dortevik.android.asl.pushtoken.api.PushTokenAPI
import com.dortevik.android.asl.pushtoken.registration.PushRegistrationHelper
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.GoogleApiHelper
import java.io.IOException

class PushTokenImpl(
    private val context: Context,
    tokenProxyDataSource: TokenProxyDataSource
) : PushTokenAPI {

    /**
     * Yields null when Firebase fails to return a token.
     */
    override suspend fun generateToken(): PushTokenModel? {
        return PushTokenCommon.generatePushToken()
    }

    override fun isTokenRegistrationAvailable(): Boolean {
            // Only ConnectionResult.SUCCESS counts as available. Any other status is logged and
            // reported as false.
            val isAvailable = GoogleApiHelper.checkGoogleApiStatus(context) == ConnectionResult.SUCCESS
            if (!isAvailable) {
                ASLog.e("PushTokenImpl: Google push services unavailable. Decline registration process.")
            }
            return isAvailable
        }

    override fun registerPushToken(tokenModel: PushTokenModel, account: AccountModel, appConfig: AppConfig) {
        // Pending proxy registration is cancelled before this attempt. If the attempt fails,
        // processTokenRegistrationResult receives false and starts it again.
        PushRegistrationHelper.cancelPushProxyRegistration(context)
        processTokenRegistrationResult(tryToregisterToken(tokenModel, account))
    }

    override fun unregisterPushToken(tokenModel: PushTokenModel, account: AccountModel, appConfig: AppConfig) {
        try {
            val accountId: String = account.accountId
            val deviceId: String = account.deviceId
            PushTokenCommon.unregisterPushTokenInOoma(tokenModel, accountId, deviceId)
            // The flag is cleared only after the web API call returns. If the call throws, the
            // flag keeps its previous value.
            PushTokenCommon.resetPushTokenRegistered()
            ASLog.d("PushTokenImpl: Token is unregistered successfully")
        } catch (e: NetworkException) {
            ASLog.e("PushTokenImpl: error occurred during unregistering of  token.", e)
        } catch (e: IOException) {
            ASLog.e("PushTokenImpl: error occurred during unregistering of  token.", e)
        } catch (e: Exception) {
            ASLog.e("PushTokenImpl: Unknown error", e)
        }
    }


    override fun testTokenRegistration() {
        try {
            // verifyPushTokenInOoma already logs its own failures, so nothing reaches the caller
            // from here.
            PushTokenCommon.verifyPushTokenInOoma()
        } catch (e: Exception) {
            ASLog.e("PushTokenImpl: error occurred during verifying the token of push notifications .", e)
        }
    }

    override fun isTokenRegistered(): Boolean = PushTokenCommon.isPushTokenRegistered()

    override fun resetTokenRegistrationStates() {
        PushTokenCommon.resetPushTokenRegistered()
    }

    /**
     * Clearing the flag first means any exception leaves it false rather than a stale true. The
     * method returns true only when registerPushTokenInOoma returns without throwing.
     */
    private fun tryToregisterToken(tokenModel: PushTokenModel, account: AccountModel): Boolean {
        PushTokenCommon.resetPushTokenRegistered()
        var tokenIsRegistered = true
        try {
            PushTokenCommon.registerPushTokenInOoma(tokenModel, account)
            ASLog.d("PushTokenImpl: Token is registered successfully")
        } catch (e: NetworkException) {
            ASLog.e("PushTokenImpl: error occurred during sending the token of push notifications.", e)
            tokenIsRegistered = false
            // Every failure type is passed on, but only an error mapped to NetworkError.NotFound
            // triggers logout.
            logoutIfNeeded(e)
        } catch (e: IOException) {
            ASLog.e("PushTokenImpl: error occurred during sending the token of push notifications.", e)
            tokenIsRegistered = false
            logoutIfNeeded(e)
        } catch (e: Exception) {
            ASLog.e("PushTokenImpl: Unknown error", e)
            tokenIsRegistered = false
            logoutIfNeeded(e)
        }
        return tokenIsRegistered
    }

    private fun processTokenRegistrationResult(isPushRegistered: Boolean) {
        // For example, false stores "push_proxy_reg" = false and starts proxy registration.
        PushTokenCommon.updatePushTokenRegistered(context, isPushRegistered)
    }

    private fun logoutIfNeeded(e: Exception) {
        if (ExceptionHandler.handle(e) is NetworkError.NotFound) {
            // The logout goes through the login manager looked up by its "login" key. A manager of
            // another type there makes the cast throw.
            val loginManager = ServiceManager.getInstance().getManager("login") as ILoginManager
            loginManager.logoutAfterCall()
        }
    }

    companion object {
        const val LOG_TAG = "PushTokenImpl:"
    }

}
