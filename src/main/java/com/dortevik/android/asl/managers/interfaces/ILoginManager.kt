package com.dortevik.android.asl.managers.interfaces

import com.dortevik.android.asl.models.IamLoginAuthData
import com.dortevik.android.asl.models.LoginData
import com.dortevik.android.asl.models.LoginResult
import com.dortevik.android.asl.models.webapi.AuthenticateResult

interface ILoginManager {

    /**
     * Unlike the shorter overload, both servers may be null here, and needToRegisterPush has no
     * default, so it must always be passed even when isSso and roleId are left out.
     */
    fun login(
        loginData: LoginData,
        iamLoginAuthData: IamLoginAuthData?,
        webServer: String,
        sipServer: String,
        isSso: Boolean = false,
        roleId: Long? = null,
        needToRegisterPush: Boolean,
        authenticateResult: AuthenticateResult
    ): LoginResult

    /**
     * @param credentials   user login data.
     * @param webServer     web server url.
     * @param sipServer     signaling sip server address.
     * @return              model with operation information,
     *                      data loading status code
     *                      and user account model.
     */
    fun login(
        credentials: LoginData,
        webServer: String,
        sipServer: String,
        needToRegisterPush: Boolean = false
    ): LoginResult

    /**
     * User-defined logout from account.
     * @param type          one of [LogoutType] variants.
     */
    fun logout(type: LogoutType = LogoutType.NORMAL)

    /**
     * Auto logout service invocations.
     */
    fun logoutAfterCall()

    /**
     * Called due to login process errors which currently leads to reauth.
     *
     * @param type one of [LogoutType] variants
     */
    suspend fun logoutSilent(type: LogoutType = LogoutType.NORMAL) : Boolean

    /**
     * Performs a login operation silently.
     */
    suspend fun reauthenticate()

    /**
     * Suspends, like reauthenticate and logoutSilent, so call it from a coroutine.
     */
    suspend fun updateIamToken()

    /**
     * Two separate flags, read apart from isLoggedInCompletely and isReloginRequired.
     */
    fun isUserSessionActive(): Boolean
    fun isUserSessionValid(): Boolean

    /**
     * Flag that indicates user has almost full logged-in.
     * @return True if user account registered in SIP server.
     */
    fun isLoggedInCompletely(): Boolean
    fun isReloginRequired(): Boolean
    /**
     * The only mutable property here, so callers can set it and read it back later.
     */
    var idpCodeVerifier: String

    fun invalidateCurrentSession()

    /**
     * Logout Types enum.
     */
    enum class LogoutType {
        /** Regular logout. */
        NORMAL,

        /** Silent logout. */
        AUTO,

        /** Re-login if encryption fails. */
        ENCRYPTION_FAIL,
        EMERGENCY,
        SWITCH_ROLE
    }
}
