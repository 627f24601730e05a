@file:JvmName("LoginManagerJobs")

package com.dortevik.mobile.ui.login

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.NetworkError
import com.dortevik.android.asl.events.PwdResetEvent
import com.dortevik.android.asl.events.WebLoginEvent
import com.dortevik.android.asl.executor.JobResult
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoginManager
import com.dortevik.android.asl.models.LoginData
import com.dortevik.android.asl.models.LoginResult
import com.dortevik.android.asl.models.webapi.ResetPasswordModel
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.v2.network.api.AuthWebApi
import com.dortevik.android.asl.v2.network.interceptor.LocaleInterceptor
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/*
 * The login, relogin and password-reset jobs of the login screen in this package
 * (AbsLoginActivity and its fragments). The login manager signs in synchronously; these run it off
 * the main thread and post the result on the event bus (WebLoginEvent, PwdResetEvent), which the
 * screen subscribes to.
 */

private const val LOG_TAG = "LoginManagerJobs: "

/** Login and relogin jobs outlive the screen that starts them, like the manager's own jobs. */
private val jobScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

/** True from the start of a login or relogin job until just before its result is posted. */
private val loginRunning = AtomicBoolean(false)

/**
 * Signs in with the given servers and posts the result as a [WebLoginEvent]. Without both servers
 * no request is made and the result is 603, as for the sign-in screen. A call made while a login
 * is running is dropped without an event.
 */
fun ILoginManager.loginAsync(loginData: LoginData, webServer: String?, sipServer: String?) {
    startLoginJob {
        if (!webServer.isNullOrEmpty() && !sipServer.isNullOrEmpty()) {
            login(loginData, webServer, sipServer, false)
        } else {
            LoginResult("", 603)
        }
    }
}

/** True while a login or relogin started here is running. */
@Suppress("UnusedReceiverParameter")
fun ILoginManager.isLoginInProgress(): Boolean = loginRunning.get()

/**
 * Signs the current account in again with its stored credentials when the login manager asks for
 * a relogin (new app version or relogin flag), registering the push token again on success.
 * Returns true when a relogin was started; its result comes as a [WebLoginEvent]. SSO accounts
 * are not relogged here: they sign in through the IAM login screen.
 */
fun ILoginManager.reloginCurrentUserIfNeeded(): Boolean {
    if (!isReloginRequired()) {
        return false
    }
    val accountManager = ServiceManager.getInstance().getManager("account") as IAccountManager
    val credentials = accountManager.currentAccountFullCredentials
    if (credentials == null || credentials.isSso) {
        return false
    }
    val loginData = LoginData(credentials.login, credentials.password, credentials.extension)
    return startLoginJob { login(loginData, credentials.oomaUrl, credentials.host, true) }
}

/**
 * Asks the server to send a password reset link to the e-mail for the phone number, and posts a
 * [PwdResetEvent]: success, an I/O error, or the server's error message.
 */
@Suppress("UnusedReceiverParameter")
fun ILoginManager.resetPassword(phoneNumber: String, email: String) {
    jobScope.launch {
        val result = JobResult<Any>()
        try {
            AuthWebApi(listOf(LocaleInterceptor()))
                .resetPassword(ResetPasswordModel(phoneNumber, email))
                .blockingGet()
            result.isSuccess = true
        } catch (e: Exception) {
            ASLog.e(LOG_TAG + "Error occurred during password reset.", e)
            // The server's message, if any, is shown; without one the screen shows its own text.
            // blockingGet wraps a checked exception (an I/O error) in a plain RuntimeException.
            val cause = e.cause
            val error = ExceptionHandler.handle(
                if (e.javaClass == RuntimeException::class.java && cause is Exception) cause else e
            )
            result.isIoError = error == Error.IOError
            result.errorMessage = (error as? NetworkError)?.message
        }
        ServiceManager.getInstance().eventBus.post(PwdResetEvent(result))
    }
}

/**
 * Runs one login on the IO dispatcher unless one is running already. A job that fails without a
 * result posts the internal error code 604, so the screen never waits for nothing.
 */
private fun startLoginJob(login: () -> LoginResult): Boolean {
    if (!loginRunning.compareAndSet(false, true)) {
        return false
    }
    jobScope.launch {
        var result = LoginResult("", 604)
        try {
            result = login()
        } catch (e: Exception) {
            ASLog.e(LOG_TAG + "Login job failed.", e)
        } finally {
            // Cleared before the event goes out, so listeners already see no login in progress.
            loginRunning.set(false)
        }
        ServiceManager.getInstance().eventBus.post(WebLoginEvent(result))
    }
    return true
}
