/*
 * Keeps the Firebase messaging push token registered with the web API for the current account and
 * records the outcome under the "push_proxy_reg" preference flag. updateTokenRegistration checks
 * Google Play services on the caller's thread. It then fetches the token on a background IO
 * coroutine, registers it if a user session is active, stores the result, and starts or cancels
 * proxy registration through PushRegistrationHelper. cancelTokenRegistration blocks the caller to
 * fetch and unregister the token, but only while the flag is set. onCleared cancels pending work
 * and clears the flag.
 */
package com.dortevik.android.asl.managers

import android.content.Context
import android.util.Log
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.managers.interfaces.ILoginManager
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager
import com.dortevik.android.asl.network.exceptions.NetworkException
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.pushtoken.impl.PushModelCreatorFactory
import com.dortevik.android.asl.pushtoken.registration.PushRegistrationHelper
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.GoogleApiHelper
import java.io.IOException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class PushTokenManager(private val context: Context) : IPushTokenManager, ManagerDependency {

    /**
     * Logs any uncaught exception from coroutines launched in coroutineScope, so a failure inside
     * launch ends up in the log instead of propagating further.
     */
    val handler: CoroutineExceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            ASLog.e("error occurred in PushTokenManager.", exception)
        }
    }

    /**
     * SupervisorJob keeps one failed child from cancelling the scope, so later update or verify
     * calls can still launch; once onCleared cancels the scope, new launches no longer run.
     */
    private val coroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.IO + handler)

    /**
     * Looked up from ServiceManager by name on every call rather than cached, as are the web API
     * and login managers below.
     */
    override fun getPreferencesManager(): IPreferenceManager {
        return ServiceManager.getInstance().getManager("preference") as IPreferenceManager
    }

    override fun getWebAPIManager(): WebAPIManager {
        return ServiceManager.getInstance().getManager("web_api") as WebAPIManager
    }

    override fun getLoginManager(): ILoginManager {
        return ServiceManager.getInstance().getManager("login") as ILoginManager
    }

    /**
     * A missing key reads as false; processTokenRegistrationResult writes the flag, while
     * registerToken, unregisterToken and onCleared remove it.
     */
    override fun isTokenRegistered(): Boolean {
        return getPreferencesManager().getBoolean("push_proxy_reg", false)
    }

    @Throws(GoogleApiHelper.GoogleApiException::class)
    override fun updateTokenRegistration() {
        // Runs before anything is launched, so an unavailable Google API reaches the caller as a
        // thrown exception rather than the coroutine handler.
        checkGoogleApiStatus()
        coroutineScope.launch {
            // Clears any pending proxy registration before this attempt;
            // processTokenRegistrationResult starts it again if the attempt fails.
            PushRegistrationHelper.cancelPushProxyRegistration(context)
            val token = retrieveToken()
            // An empty token means the fetch failed; the flag is then left exactly as it was.
            if (token.isNotEmpty()) {
                val pushRegistered = tryToregisterToken(token)
                processTokenRegistrationResult(pushRegistered)
            }
        }
    }

    override fun cancelTokenRegistration() {
        if (!isTokenRegistered()) {
            return
        }
        // runBlocking holds the calling thread until the token callback fires and the web call
        // returns; if unregistering fails the flag stays set, so a later call tries again.
        runBlocking {
            val token = retrieveToken()
            unregisterToken(token)
        }
    }

    override fun verifyTokenRegistration() {
        coroutineScope.launch {
            // The model is built outside the try, so an exception while creating it goes to the
            // scope's handler rather than the catch below.
            val pushVerificationModel =
                PushModelCreatorFactory.creator.createPushVerificationModel()
            try {
                getWebAPIManager().verifyPushNotifications(pushVerificationModel)
            } catch (e: Exception) {
                ASLog.e("error occurred during verifying the token of push notifications .", e)
            }
        }
    }

    override fun onCleared() {
        coroutineScope.cancel()
        resetTokenRegistrationStates()
    }

    private fun checkGoogleApiStatus() {
        val googleApiStatus =
            GoogleApiHelper.checkGoogleApiStatus(context)
        // Any status other than SUCCESS aborts the registration, and the status code travels in
        // the exception.
        if (googleApiStatus != ConnectionResult.SUCCESS) {
            ASLog.e("Google push services unavailable. Decline registration process.")
            throw GoogleApiHelper.GoogleApiException(googleApiStatus)
        }
    }

    // Resumes with an empty string when the token could not be fetched.
    private suspend fun retrieveToken(): String {

        return suspendCoroutine {
            FirebaseMessaging.getInstance().token
                .addOnCompleteListener(object : OnCompleteListener<String> {
                    override fun onComplete(task: Task<String>) {
                        if (task.isSuccessful) {
                            it.resume(task.result)
                        } else {
                            Log.e(
                                "PushNotificationManager",
                                "error when token is retreiving",
                                task.exception
                            )
                            it.resume("")
                        }
                    }
                })
        }
    }

    private fun tryToregisterToken(token: String): Boolean {
        var pushRegistered = false
        // With no active session this returns false, so the caller stores false and starts proxy
        // registration.
        if (token.isNotEmpty() && getLoginManager().isUserSessionActive()) {
            try {
                registerToken(token)
                ASLog.d("Token is registered successfully")
                pushRegistered = true
            } catch (e: Exception) {
                // Both branches only log, and pushRegistered stays false.
                if (e is IOException || e is NetworkException) {
                    ASLog.e("error occurred during sending the token of push notifications .", e)
                } else {
                    ASLog.e("Unknown error", e)
                }
            }
        } else {
            ASLog.e("Token is invalid or an user isn't loged in ")
        }
        return pushRegistered
    }

    private fun registerToken(token: String) {
        // Removing the flag first means a throwing web call leaves it absent until
        // processTokenRegistrationResult writes false.
        getPreferencesManager().removeKey("push_proxy_reg")
        if (!token.isNullOrEmpty()) {
            val pushTokenModel =
                PushModelCreatorFactory.creator.createPushTokenModel(token)
            getWebAPIManager().registerPushToken(pushTokenModel, requireCurrentAccount())
        }
    }

    private fun unregisterToken(token: String) {
        if (token.isNotEmpty()) {
            try {
                val pushTokenModel =
                    PushModelCreatorFactory.creator.createPushTokenModel(token)
                // With no signed-in account this throws IllegalArgumentException, which the catch
                // below logs as an unknown error, leaving the flag set.
                val account = requireCurrentAccount()
                getWebAPIManager().unregisterPushToken(pushTokenModel, account.accountId, account.deviceId)
                // Removed only after the web call returns without throwing.
                getPreferencesManager().removeKey("push_proxy_reg")
                ASLog.d("Token is unregistered successfully")
            } catch (e: Exception) {
                if (e is IOException || e is NetworkException) {
                    ASLog.e("error occurred during unregistering of  token.", e)
                } else {
                    ASLog.e("Unknown error", e)
                }
            }
        }
    }


    /**
     * Throws when no account is signed in; the register and unregister calls catch it and log it.
     */
    private fun requireCurrentAccount(): AccountModel =
        requireNotNull((ServiceManager.getInstance().getManager("account") as IAccountManager).currentAccount) {
            "No current account"
        }

    private fun processTokenRegistrationResult(isPushRegistered: Boolean) {
        // Stores false instead of removing the key; either way isTokenRegistered reports false and
        // cancelTokenRegistration skips the unregister call.
        getPreferencesManager().putBoolean(
            "push_proxy_reg",
            isPushRegistered
        )
        // On success, pending proxy registration is cancelled; on any failure, including a missing
        // session, it is started.
        if (isPushRegistered) {
            PushRegistrationHelper.cancelPushProxyRegistration(context)
        } else {
            PushRegistrationHelper.startPushProxyRegistration(context)
        }
    }

    private fun resetTokenRegistrationStates() {
        getPreferencesManager().removeKey("push_proxy_reg")
    }
}
