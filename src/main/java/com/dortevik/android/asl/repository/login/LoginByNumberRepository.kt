/*
 * Signs a user in by phone number and returns the account details the login flow needs. The typed
 * number is turned into E.164 form, and a hash of "extension:password" is sent with it to the auth
 * service. The returned token is stored under that number. Then the account's SPN is fetched, and
 * when it is not blank the token is stored again under the SPN. An IOException posts a
 * connection-error notification and is rethrown; a failed SPN lookup does not stop the login.
 */
package com.dortevik.android.asl.repository.login

import android.text.TextUtils
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.localization.manager.ILocalizationManager
import com.dortevik.android.asl.managers.ApiTokenStore
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.WebApiExecuter
import com.dortevik.android.asl.managers.web.WebAPIHelper
import com.dortevik.android.asl.models.webapi.AuthenticateResult
import com.dortevik.android.asl.models.webapi.KazooAuthUserResponseModel
import com.dortevik.android.asl.network.exceptions.NetworkException
import com.dortevik.android.asl.repository.login.models.KazooAuthUserByNumberModel
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.android.asl.webapi.data.AuthDataSource
import java.io.IOException

class LoginByNumberRepository(
    webApiExecuter: WebApiExecuter,
    webApiLoginSource: AuthDataSource,
) : AbsLoginRepository(webApiExecuter, webApiLoginSource) {

    @Throws(IOException::class, NetworkException::class)
    override fun authenticateUser(
        userName: String,
        extension: String,
        password: String,
        isSso: Boolean
    ): AuthenticateResult {

        var preparedUsername = prepareUsername(userName)
        // The hash input joins extension and password with a colon, for example "101:secret".
        val md5Password = WebAPIHelper.getInstance().getMD5Hash("$extension:$password")

        val kazooAuthUserModel = KazooAuthUserByNumberModel().apply {
            data.apply {
                credentials = md5Password
                phoneNumber = preparedUsername
            }
        }

        val kazooAuthUserResponse: KazooAuthUserResponseModel
        val authToken: String
        val accountId: String

        try {
            // A null response body becomes a NetworkException, so every later line can rely on a
            // non-null response.
            kazooAuthUserResponse = webApiExecuter.execute(
                authService.authUser(kazooAuthUserModel),
                true,
                true
            ) ?: throw NetworkException("Incorrect response")

            authToken = kazooAuthUserResponse.authToken
            accountId = kazooAuthUserResponse.data.accountId
            // The token is stored before the SPN lookup, so it stays stored under the typed number
            // if that lookup fails.
            ApiTokenStore.saveAccessToken(authToken, preparedUsername, isSso)

            // If getSpn returns "", preparedUsername becomes blank, so the second save is skipped
            // and the display name falls back to the raw userName.
            try {
                // The account's SPN replaces the typed number when it can be fetched
                preparedUsername = getSpn(accountId)
            } catch (ne: NetworkException) {
                ASLog.e("Failed to get direct numbers and SPN$ne")
            } catch (spnIoe: IOException) {
                ASLog.e("Failed to get direct numbers and SPN$spnIoe")
            }
            if (preparedUsername.isNotBlank()) {
                ApiTokenStore.saveAccessToken(authToken, preparedUsername, isSso)
            }

        } catch (ioe: IOException) {
            ASLog.e("Unable to execute retrofit request.$ioe")
            webApiManager.postConnectionErrorNotification()
            throw ioe
        }

        val displayName = if (TextUtils.isEmpty(preparedUsername)) userName else preparedUsername

        // accountId fills two positions of the result, and the owner id comes from the auth
        // response.
        return AuthenticateResult(
            displayName,
            accountId,
            "ooma",
            accountId,
            kazooAuthUserResponse.data.ownerId
        )
    }

    /**
     * Strips everything but digits and tries to parse the result for the app's country. For
     * example, "(555) 010-2000" with country "US" becomes "+15550102000". If parsing fails, the
     * bare digit string is returned instead.
     */
    private fun prepareUsername(username: String): String {
        val number: String = PhoneNumberFormatter.replaceInternationalPrefixIfNeeded(username)
            .replace("[^0-9]".toRegex(), "")
        try {
            val appConfigManager = ServiceManager.getInstance().getManagerV2("app_config_manager") as AppConfigManager
            val localizationManager = ServiceManager.getInstance().getManager("localization") as ILocalizationManager
            // The country from the app config wins; the current app locale's country is used only
            // when the config has none.
            val countryKey = appConfigManager.appConfig?.country?.countryKey ?: localizationManager.currentAppLocale.country
            return PhoneNumberUtil.getInstance().format(
                PhoneNumberUtil.getInstance().parse(number, countryKey),
                PhoneNumberUtil.PhoneNumberFormat.E164
            )
        } catch (e: NumberParseException) {
            ASLog.d("Formatted number - $number ,exception: ${e.message}")
        }
        return number
    }

    @Throws(IOException::class, NetworkException::class)
    fun getSpn(accountId: String): String {
        // A null data, phoneNumbers or spn yields an empty string rather than an exception.
        return webApiManager.getPhoneNumbers(accountId).data?.phoneNumbers?.spn ?: ""
    }
}
