/*
 * Coordinates push token registration through a PushTokenAPI. Status queries go straight to the
 * API. updateTokenRegistration generates and registers a token in the background on an IO scope.
 * cancelTokenRegistration blocks its caller until a fresh token is unregistered, and verification
 * also runs in the background. Launched coroutines share one supervised scope whose handler logs
 * their failures. onCleared cancels that scope and resets the API's registration state.
 */
package com.dortevik.android.asl.pushtoken

import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoginManager
import com.dortevik.android.asl.managers.interfaces.IManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.pushtoken.api.PushTokenAPI
import com.dortevik.android.asl.utils.ASLog
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

internal open class PushTokenManager(
    private val pushTokenAPI: PushTokenAPI
) : IManager {

    companion object {
        const val LOG_TAG = "PushTokenManager:"
    }

    /**
     * Logs uncaught exceptions from coroutines launched on coroutineScope; the runBlocking call in
     * cancelTokenRegistration does not use it, so its exceptions reach the caller.
     */
    val handler = CoroutineExceptionHandler { _, exception ->
        ASLog.e("$LOG_TAG error occurred in PushTokenManager.", exception)
    }
    /**
     * SupervisorJob keeps one failed child from cancelling the scope and its other jobs.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO + handler)

    /**
     * Looked up on each access; the cast fails if the "login" manager is not an ILoginManager.
     */
    private val loginManager: ILoginManager
        get() = ServiceManager.getInstance().getManager("login") as ILoginManager

    val isTokenRegistered: Boolean
        get() = pushTokenAPI.isTokenRegistered()

    val isRegistrationAvailable: Boolean
        get() = pushTokenAPI.isTokenRegistrationAvailable()

    /**
     * Registers a newly generated push token if registration is available and a user session is active.
     */
    fun updateTokenRegistration(account: AccountModel, appConfig: AppConfig): Boolean {
        // The result reports only availability: with no active session this returns true although
        // nothing is launched.
        val needTokenUpdate = pushTokenAPI.isTokenRegistrationAvailable()
        if (needTokenUpdate && loginManager.isUserSessionActive()) {
            // Fire-and-forget; a null token skips registration without any error.
            coroutineScope.launch {
                pushTokenAPI.generateToken()?.let {
                    pushTokenAPI.registerPushToken(it, account, appConfig)
                }
            }
        }
        return needTokenUpdate
    }

    /**
     * Unregister push token from the backend services.
     */
    fun cancelTokenRegistration(account: AccountModel, appConfig: AppConfig) {
        if (!isTokenRegistered) return
        // Blocks the calling thread until token generation and unregistration finish.
        runBlocking {
            pushTokenAPI.generateToken()?.let {
                pushTokenAPI.unregisterPushToken(it, account, appConfig)
            }
        }
    }

    /**
     * Verify push token registration.
     */
    fun verifyTokenRegistration() {
        coroutineScope.launch {
            pushTokenAPI.testTokenRegistration()
        }
    }

    override fun onCleared() {
        // Cancellation does not wait: a job already past generateToken still runs its
        // non-suspending registerPushToken call to the end.
        coroutineScope.cancel()
        pushTokenAPI.resetTokenRegistrationStates()
    }
}
