/*
 * Reads and updates a user's account preferences through a Retrofit web API, implementing
 * AccountPreferencesDataSource. Every call identifies the user by the account's accountId and
 * ownerId. Reads fetch a preferences response and map its data into domain models with the
 * extension functions below. Writes wrap domain values in request objects before sending them. The
 * call-forwarding and profile reads each make their own request to the same endpoint.
 */
package com.dortevik.android.asl.accountprefs.impl

import com.dortevik.android.asl.accountprefs.apis.AccountPreferencesDataSource
import com.dortevik.android.asl.accountprefs.impl.webapi.AccountPreferencesUsersApi
import com.dortevik.android.asl.accountprefs.impl.webapi.UpdateUserCallForwardingPrefsRequest
import com.dortevik.android.asl.accountprefs.impl.webapi.UpdateUserEmailPrefsRequest
import com.dortevik.android.asl.accountprefs.impl.webapi.UserAccountPrefsModel
import com.dortevik.android.asl.accountprefs.impl.webapi.UserCallForwardingModel
import com.dortevik.android.asl.accountprefs.impl.webapi.getFullName
import com.dortevik.android.asl.accountprefs.models.CallForwardingPreferencesModel
import com.dortevik.android.asl.accountprefs.models.ProfilePreferencesDomainModel
import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.managers.web.WebAPIHelper
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.accountprefs.VoicemailAccountPreferencesModel
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody

internal class AccountPreferencesDataSourceRemoteUsersImpl : AccountPreferencesDataSource {

    private val di = ApiServiceDI()
    /**
     * The Retrofit service is built once per instance from the DI base URL, with the interceptor
     * list spread into the vararg parameter.
     */
    private val apiService = WebAPIHelper.getInstance().getRetrofit(
        di.webUrl,
        *di.interceptors.toTypedArray()
    ).create(AccountPreferencesUsersApi::class.java)

    override suspend fun getCallForwardingPreference(account: AccountModel): CallForwardingPreferencesModel? {
        val response = apiService.getAccountPreferences(
            account.accountId,
            account.ownerId
        )

        // A response with null data maps to null rather than raising.
        return response.data.toCallForwardingPreferencesModel(account)
    }

    override suspend fun updateCallForwardingPreference(
        account: AccountModel,
        callForwardingPreferencesModel: CallForwardingPreferencesModel
    ) {
        apiService.updateCallForwardingPreferences(
            account.accountId,
            account.ownerId,
            UpdateUserCallForwardingPrefsRequest.from(UserCallForwardingModel(callForwardingPreferencesModel))
        )
    }

    override suspend fun getProfilePreferences(account: AccountModel): ProfilePreferencesDomainModel? {
        val response = apiService.getAccountPreferences(
            account.accountId,
            account.ownerId
        )

        return response.data.toProfilePreferencesDomainModel()
    }

    override suspend fun updateEmailPreference(account: AccountModel, newEmail: String) {
        apiService.updateEmailPreferences(
            account.accountId,
            account.ownerId,
            UpdateUserEmailPrefsRequest.from(newEmail)
        )
    }

    override suspend fun getVoicemailPreferences(account: AccountModel): VoicemailAccountPreferencesModel {
        val preferencesResponse = apiService.getPreferences(
            account.accountId,
            account.ownerId
        )

        // If the data or its flag is null, voicemail-to-email reads as false.
        return VoicemailAccountPreferencesModel(
            0,
            preferencesResponse.data?.vmToEmailEnabled ?: false
        )
    }

    /**
     * The file is streamed as an untyped octet-stream body. The result type is whatever setPhoto
     * returns.
     */
    override suspend fun setProfilePhoto(account: AccountModel, photo: File) =
        apiService.setPhoto(
            account.accountId,
            account.ownerId,
            photo.asRequestBody("application/octet-stream".toMediaTypeOrNull())
        )

    override suspend fun deleteProfilePhoto(account: AccountModel) =
        apiService.deletePhoto(
            account.accountId,
            account.ownerId
        )
}

/**
 * A null receiver yields null. A missing email becomes an empty string, and the third field is
 * always null.
 */
internal fun UserAccountPrefsModel?.toProfilePreferencesDomainModel(): ProfilePreferencesDomainModel? {
    if (this == null) {
        return null
    }

    return ProfilePreferencesDomainModel(
        getFullName(),
        email ?: "",
        null
    )
}

internal fun UserAccountPrefsModel?.toCallForwardingPreferencesModel(account: AccountModel): CallForwardingPreferencesModel? {
    if (this == null) {
        return null
    }
    // Inside apply, `this` is the new model, so the labelled receiver is needed to read the API
    // model's fields.
    val prefs = CallForwardingPreferencesModel().apply {
        // When callForwardingModel is null, the three forwarding fields keep the defaults of
        // CallForwardingPreferencesModel.
        this@toCallForwardingPreferencesModel.callForwardingModel?.let { cf ->
            isRingExternalNumber = cf.enabled
            externalNumber = cf.forwardingNumber
            isExtendedPrompt = cf.requireKeypress
        }

        // The number comes from the user's userName, and accountID from the account's login.
        number = this@toCallForwardingPreferencesModel.userName
        accountID = account.login
    }

    prefs.extension = account.extension

    return prefs
}
