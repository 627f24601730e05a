/*
 * Stores API tokens. A single access token is kept encrypted in the plain preferences, using a key
 * derived from the current account's login, and is cached in memory after the first successful
 * read. An IAM access and refresh token pair is kept in the encrypted preferences. The managers
 * are fetched from ServiceManager on each property access rather than held.
 */
package com.dortevik.android.asl.managers

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.login.iam.interactors.models.IamTokensDomainModel
import com.dortevik.android.asl.managers.interfaces.IEncryptedPreferencesManager
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager
import com.dortevik.android.asl.utils.LoginFormatUtils
import com.dortevik.android.asl.utils.SystemUtils

object ApiTokenStore {

    /**
     * Decrypted in-memory copy of the access token; null means it was not loaded yet or was
     * removed, so getAccessToken reads storage again.
     */
    private var accessToken: String? = null

    private const val KEY_IAM_ACCESS_TOKEN = "key_iam_access_token"
    private const val KEY_IAM_REFRESH_TOKEN = "key_iam_refresh_token"

    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    private val preferencesManager: IPreferenceManager
        get() = serviceManager.getManager("preference") as IPreferenceManager

    private val encryptedPreferencesManager: IEncryptedPreferencesManager
        get() = serviceManager.getManager("encrypted_preference") as IEncryptedPreferencesManager

    private val accountManager: IAccountManager
        get() {
            return ServiceManager.getInstance().getManager("account") as IAccountManager
        }

    private fun prepareAccessToken(): String? {
        val currentAccount = accountManager.currentAccount
        var token: String? = null
        val encryptedAccessToken = preferencesManager.getString("access_token", null)
        // Needs both a stored token and a current account, because the decryption key comes from
        // the account login and SSO flag; otherwise null is returned.
        if (encryptedAccessToken != null && currentAccount != null) {
            token = SystemUtils.decryptData(encryptedAccessToken, LoginFormatUtils.formatToNationalNumber(currentAccount.login, currentAccount.isSso))
        }
        return token
    }

    /**
     * A null result is not cached, so every call retries decryption until a token is found.
     */
    fun getAccessToken(): String? {
        if (accessToken == null) {
            accessToken = prepareAccessToken()
        }
        return accessToken
    }

    /**
     * Checks storage rather than the cache, so a stored empty string counts as no token.
     */
    fun isTokenExists(): Boolean {
        return !preferencesManager.getString("access_token", null).isNullOrEmpty()
    }

    fun saveAccessToken(token: String, accountSpn: String, isSso: Boolean) {
        accessToken = token
        // The key must be derived the same way as in prepareAccessToken, or a later read from
        // storage will fail to decrypt once the cached copy is gone.
        val encryptedToken = SystemUtils.encryptData(token, LoginFormatUtils.formatToNationalNumber(accountSpn, isSso))
        preferencesManager.putString("access_token", encryptedToken)
    }

    fun removeToken() {
        accessToken = null
        preferencesManager.removeKey("access_token")
    }

    fun saveIamTokens(accessToken: String, refreshToken: String) {
        with(encryptedPreferencesManager) {
            // Both keys are written between startBatchMode and endBatchMode; removeIamTokens
            // follows the same pattern.
            startBatchMode()
            putString(KEY_IAM_ACCESS_TOKEN, accessToken)
            putString(KEY_IAM_REFRESH_TOKEN, refreshToken)
            endBatchMode()
        }
    }

    fun getIamTokens(): IamTokensDomainModel? {
        val accessToken = encryptedPreferencesManager.getString(KEY_IAM_ACCESS_TOKEN)
        val refreshToken = encryptedPreferencesManager.getString(KEY_IAM_REFRESH_TOKEN)
        // A model is returned only when both tokens are stored; if either is missing, the result
        // is null even though the other exists.
        return accessToken?.let { at ->
            refreshToken?.let { rt ->
                IamTokensDomainModel(at, rt)
            }
        }
    }

    fun removeIamTokens() {
        with(encryptedPreferencesManager) {
            startBatchMode()
            removeKey(KEY_IAM_ACCESS_TOKEN)
            removeKey(KEY_IAM_REFRESH_TOKEN)
            endBatchMode()
        }
    }

}
