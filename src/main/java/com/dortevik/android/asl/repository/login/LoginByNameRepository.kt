/*
 * Authenticates a user by name against the auth service by sending an MD5 hash of the extension
 * and password, with userName as the phone number. On a response it stores the returned token and
 * maps the account fields into an AuthenticateResult. An IOException is logged, triggers a
 * connection-error notification and is rethrown.
 */
package com.dortevik.android.asl.repository.login

import com.dortevik.android.asl.managers.ApiTokenStore
import com.dortevik.android.asl.managers.WebApiExecuter
import com.dortevik.android.asl.managers.web.WebAPIHelper
import com.dortevik.android.asl.models.webapi.AuthenticateResult
import com.dortevik.android.asl.network.exceptions.NetworkException
import com.dortevik.android.asl.repository.login.models.KazooAuthUserByNameModel
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.webapi.data.AuthDataSource

import java.io.IOException

internal class LoginByNameRepository(
    webApiExecuter: WebApiExecuter,
    webApiLoginSource: AuthDataSource
) : AbsLoginRepository(webApiExecuter, webApiLoginSource) {
    @Throws(IOException::class, NetworkException::class)
    override fun authenticateUser(userName: String, extension: String, password: String, isSso: Boolean): AuthenticateResult {

        // For extension "101" and password "secret", this hashes the string "101:secret".
        val credentialsHash = WebAPIHelper.getInstance().getMD5Hash("$extension:$password")
        val loginData = KazooAuthUserByNameModel()
        loginData.data.credentials = credentialsHash
        loginData.data.phoneNumber = userName

        try {
            val webAPIResponse = webApiExecuter.execute(authService.authUser(loginData), true, true)

            // A null response is reported as a NetworkException instead of returning a partial
            // result.
            webAPIResponse ?: throw NetworkException("Incorrect response")

            // The token is stored before the result is built, keyed to the account name and the
            // isSso flag.
            ApiTokenStore.saveAccessToken(webAPIResponse.authToken, webAPIResponse.data.accountName, isSso)
            return AuthenticateResult(
                webAPIResponse.data.accountName,
                webAPIResponse.data.accountId, //Login and AccountId are the same in LoginByName but are different credentials
                "ooma",
                webAPIResponse.data.accountId,
                webAPIResponse.data.ownerId
            )
        } catch (ex: IOException) {
            // Only IOException is handled here, so other exceptions pass through without the
            // notification.
            ASLog.e("Unable to execute retrofit request.$ex")
            webApiManager.postConnectionErrorNotification()
            throw ex
        }
    }
}
