/*
 * Reads and writes an account's extension preferences through a remote web API, using a Retrofit
 * service built from the ApiServiceDI base URL and interceptors. Most calls are keyed by the
 * account's accountId plus its extension, while photo calls use ownerId instead. Reads fetch the
 * whole preferences payload and map one section into a domain model. Call-forwarding writes send a
 * freshly built payload that carries only the call-forward section. Email changes go through the
 * shared "web_api" WebAPIManager rather than this service.
 */
package com.dortevik.android.asl.accountprefs.impl

import com.dortevik.android.asl.accountprefs.apis.AccountPreferencesDataSource
import com.dortevik.android.asl.accountprefs.impl.webapi.AccountPreferencesExtensionsApi
import com.dortevik.android.asl.accountprefs.impl.webapi.ExtensionModel
import com.dortevik.android.asl.accountprefs.models.CallForwardingPreferencesModel
import com.dortevik.android.asl.accountprefs.models.ProfilePreferencesDomainModel
import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.WebAPIManager
import com.dortevik.android.asl.managers.interfaces.IManager
import com.dortevik.android.asl.managers.web.WebAPIHelper
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.accountprefs.VoicemailAccountPreferencesModel
import com.dortevik.android.asl.models.webapi.BasicModel
import com.dortevik.android.asl.models.webapi.CallForwardPreferencesModel
import com.dortevik.android.asl.models.webapi.ExtensionPreferencesModel
import com.dortevik.android.asl.models.webapi.getFullName

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody

internal class AccountPreferencesDataSourceRemoteExtensionsImpl : AccountPreferencesDataSource {

    private val di = ApiServiceDI()
    /**
     * Created once per instance from the WebAPIHelper singleton's Retrofit, so every call shares
     * the same base URL and interceptor chain.
     */
    private val apiServiceOffice: AccountPreferencesExtensionsApi =
        WebAPIHelper.getInstance()
            .getRetrofit(di.webUrl, di.interceptors.toTypedArray())
            .create(AccountPreferencesExtensionsApi::class.java)

    @Throws(Exception::class)
    override suspend fun getCallForwardingPreference(
        account: AccountModel
    ): CallForwardingPreferencesModel? =
        apiServiceOffice.getPreferences(account.accountId, account.extension).let {
            // data or extension may be null here; the nullable-receiver mapper then returns null
            // instead of throwing.
            return@let it.data?.extension.toCallForwardingPreferencesModel(account)
        }

    @Throws(Exception::class)
    override suspend fun getVoicemailPreferences(
        account: AccountModel
    ): VoicemailAccountPreferencesModel? =
        apiServiceOffice.getPreferences(account.accountId, account.extension).toDomainModel()

    @Throws(Exception::class)
    override suspend fun updateCallForwardingPreference(
        account: AccountModel, callForwardingPreferencesModel: CallForwardingPreferencesModel
    ) {
        val callForwardPreferencesModel = CallForwardPreferencesModel(callForwardingPreferencesModel)
        // Starts from an empty ExtensionModel, so the request body carries only the call-forward
        // section set below.
        val extensionPreferencesModel = createExtensionPreferencesModel()
        extensionPreferencesModel.data.extension.callForward = callForwardPreferencesModel

        apiServiceOffice.setPreferences(account.accountId, account.extension, extensionPreferencesModel)
    }

    override suspend fun getProfilePreferences(
        account: AccountModel
    ): ProfilePreferencesDomainModel {
        val extension = account.extension
        val jsonObject = apiServiceOffice.getPreferences(account.accountId, extension)
        // A missing basic section falls back to an empty BasicModel so a profile is still
        // returned. The email then becomes "" and the fax is the first listed number, or null when
        // there are none.
        val basic = jsonObject.data.extension.basic ?: BasicModel()

        return ProfilePreferencesDomainModel(
            basic.getFullName(),
            basic.email ?: "",
            basic.faxNumbers?.firstOrNull()
        )
    }

    override suspend fun updateEmailPreference(account: AccountModel, newEmail: String) {
        (ServiceManager.getInstance().getManager("web_api") as WebAPIManager)
            .updateEmail(newEmail)
    }

    override suspend fun setProfilePhoto(account: AccountModel, photo: File) {
        // The file is sent as a raw octet-stream body.
        val body = photo.asRequestBody("application/octet-stream".toMediaTypeOrNull())
        apiServiceOffice.setPhoto(account.accountId, account.ownerId, body)
    }

    override suspend fun deleteProfilePhoto(account: AccountModel) {
        apiServiceOffice.deletePhoto(account.accountId, account.ownerId)
    }

    /**
     * Attaches a new ExtensionModel so callers have an extension object whose sections they can
     * fill before sending.
     */
    private fun createExtensionPreferencesModel(): ExtensionPreferencesModel {
        val preferences = ExtensionPreferencesModel()
        preferences.data.extension = ExtensionModel()
        return preferences
    }
}
