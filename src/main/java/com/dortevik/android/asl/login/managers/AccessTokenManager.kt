/*
 * Refreshes the access token or the IAM token only when the token a request used still equals the
 * one held in ApiTokenStore. Both public check methods are synchronized on this instance, so a
 * second caller waits, then finds the stored token already replaced and skips the refresh. Each
 * refresh runs a suspend call on the login manager while blocking the calling thread, then logs
 * the outcome. On a 401 it also logs the user out if a session is active. Failures are always
 * rethrown, and a successful reauthentication is signalled on updateTokenFlow.
 */
package com.dortevik.android.asl.login.managers

import com.dortevik.android.asl.managers.ApiTokenStore
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.managers.interfaces.ILoginManager
import com.dortevik.android.asl.managers.interfaces.IManager
import com.dortevik.android.asl.network.exceptions.Network401Exception
import com.dortevik.android.asl.network.exceptions.NetworkException
import com.dortevik.jcc.types.CLTypes
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.runBlocking

/**
 * Manages and updates the access token.
 */
class AccessTokenManager: IManager {

    private val loggerManager = ServiceManager.getInstance().getManager("logger") as ILoggerManager
    private val loginManager: ILoginManager = ServiceManager.getInstance().getManager("login") as ILoginManager
    /**
     * With no replay or buffer, emit waits until every current subscriber has taken the value;
     * with no subscribers the signal is simply dropped.
     */
    private val _updateTokenFlow = MutableSharedFlow<Unit>()
    val updateTokenFlow: Flow<Unit> = _updateTokenFlow

    /**
     * Updates JCC token if [requestToken] is equal
     * to current one stored in [ApiTokenStore].
     * (Request token refers to the access token used in the request).
     */
    @Synchronized
    @Throws(IOException::class, NetworkException::class, InterruptedException::class)
    fun updateTokenIfNeeded(requestToken: String?) {
        // For example, if a request used "A" and the store still holds "A", a refresh runs; if
        // another thread already stored "B", nothing happens. Two nulls also compare equal and
        // trigger a refresh.
        if (ApiTokenStore.getAccessToken() == requestToken) {
            reauthenticate()
        }
    }

    /**
     * Updates IAM token if [iamAccessToken] is equal
     * to current one stored in [ApiTokenStore].
     */
    @Synchronized
    @Throws(NetworkException::class, IOException::class, InterruptedException::class)
    fun updateIamTokenIfNeeded(iamAccessToken: String?) {
        val iamTokens = ApiTokenStore.getIamTokens()
        // If no IAM tokens are stored, the left side is null, so a null argument still starts a
        // refresh.
        if (iamTokens?.accessToken == iamAccessToken) {
            updateIamToken()
        }
    }

    /**
     * This method is not synchronized and does no token comparison, so a direct call always
     * refreshes.
     */
    @Throws(IOException::class, NetworkException::class, InterruptedException::class)
    fun reauthenticate() {
        runReauthenticateTask {
            loginManager.reauthenticate()
            // This runs inside runBlocking, so the caller stays blocked until updateTokenFlow
            // subscribers have received the signal.
            _updateTokenFlow.emit(Unit)
        }
    }

    @Throws(IOException::class, NetworkException::class, InterruptedException::class)
    private fun updateIamToken() {
        runReauthenticateTask {
            loginManager.updateIamToken()
        }
    }

    @Throws(NetworkException::class, IOException::class, InterruptedException::class)
    private fun runReauthenticateTask(reauthenticateTask: suspend () -> Unit) {
        with(loggerManager) {
            logCSLEventRuntimeWarning("Access token appears to be expired. Trying to refresh.")
            try {
                // This blocks the current thread until the task finishes; when reached from a
                // synchronized method, the instance lock is held for the whole refresh.
                runBlocking {
                    reauthenticateTask()
                }
                logCSLEventRuntimeWarning("Access token refreshed successfully.")
                logCSLEventUIEvent(
                        CLTypes.GaCategory.GA_CAT_AUTO_LOGIN, CLTypes.GaAction.GA_AUTOLOGIN
                )
            } catch (e: Network401Exception) {
                logCSLEventUIEvent(
                        CLTypes.GaCategory.GA_CAT_AUTO_LOGIN,
                        CLTypes.GaAction.GA_USER_LOGIN_LOGIN_FAILURE
                )
                logCSLEventRuntimeWarning("Access token refresh failed with 401 Unauthorized error. App should log user out.")
                // Logout is skipped when no session is active. The exception is still rethrown so
                // the caller sees the failure.
                if (loginManager.isUserSessionActive()) {
                    loginManager.logout(ILoginManager.LogoutType.AUTO)
                }
                throw e
            } catch (e: NetworkException) {
                logCSLEventRuntimeWarning("Access token refresh failed with network or IO error.")
                logCSLEventUIEvent(
                        CLTypes.GaCategory.GA_CAT_AUTO_LOGIN,
                        CLTypes.GaAction.GA_USER_LOGIN_LOGIN_FAILURE
                )
                throw e
            } catch (e: IOException) {
                logCSLEventRuntimeWarning("Access token refresh failed with network or IO error.")
                logCSLEventUIEvent(
                        CLTypes.GaCategory.GA_CAT_AUTO_LOGIN,
                        CLTypes.GaAction.GA_USER_LOGIN_LOGIN_FAILURE
                )
                throw e
            }
        }
    }

    /**
     * No cleanup is done here.
     */
    override fun onCleared() {
        // Do nothing here
    }
}
