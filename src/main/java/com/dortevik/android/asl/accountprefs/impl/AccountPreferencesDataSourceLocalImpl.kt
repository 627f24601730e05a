/*
 * Serves account preferences from local model storage. Every method looks up the
 * `ModelStorageManager` from the `ServiceManager` singleton under `"model_storage"` at call time,
 * so there is no cached state between calls. Reads filter a stored collection by the account's
 * login, plus the extension for profile data, and use only the first match. Writes hand a model to
 * `storeData`.
 */
package com.dortevik.android.asl.accountprefs.impl

import com.dortevik.android.asl.accountprefs.apis.AccountPreferencesDataSource
import com.dortevik.android.asl.accountprefs.models.CallForwardingPreferencesModel
import com.dortevik.android.asl.accountprefs.models.ProfilePreferencesDomainModel
import com.dortevik.android.asl.managers.ModelStorageManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.accountprefs.VoicemailAccountPreferencesModel
import com.dortevik.android.asl.models.webapi.BasicModel
import com.dortevik.android.asl.models.webapi.getFullName
import java.io.File

class AccountPreferencesDataSourceLocalImpl : AccountPreferencesDataSource {

    override suspend fun getCallForwardingPreference(account: AccountModel): CallForwardingPreferencesModel? {
        val storageManager = ServiceManager.getInstance().getManager("model_storage") as ModelStorageManager
        // Filters on login only, so the extension is ignored. If several rows share the login, the
        // first one the storage manager returns wins. An empty result gives null rather than a
        // default model.
        val array = storageManager.getCollectionFiltered(CallForwardingPreferencesModel(), mapOf("account_number" to account.login)) as ArrayList<CallForwardingPreferencesModel?>
        return if (array.isEmpty()) null else array[0]
    }

    override suspend fun updateCallForwardingPreference(account: AccountModel, callForwardingPreferencesModel: CallForwardingPreferencesModel) {
        val storageManager = ServiceManager.getInstance().getManager("model_storage") as ModelStorageManager
        // Persists the given model exactly as passed in, without adding any fields from `account`.
        storageManager.storeData(callForwardingPreferencesModel)
    }

    /**
     * Narrows the interface's nullable return to non-null. When no `BasicModel` matches both login
     * and extension, a freshly constructed `BasicModel` stands in.
     */
    override suspend fun getProfilePreferences(account: AccountModel): ProfilePreferencesDomainModel {
        val storageManager = ServiceManager.getInstance().getManager("model_storage") as ModelStorageManager
        val conditions = mapOf("account_number" to account.login, "account_extension" to account.extension)

        val collectionFiltered = storageManager.getCollectionFiltered(BasicModel(), conditions)
        val basicModel =
                if (collectionFiltered.size > 0) {
                    collectionFiltered[0] as BasicModel
                } else {
                    BasicModel()
                }

        // A null stored email becomes an empty string. The third constructor argument is always
        // null here.
        return ProfilePreferencesDomainModel(basicModel.getFullName(), basicModel.email ?: "", null)
    }

    override suspend fun updateEmailPreference(account: AccountModel, newEmail: String) {
        val login = account.login
        val extension = account.extension
        // Builds a new model carrying only email, login and extension. Every other field keeps
        // `BasicModel`'s constructor defaults when stored.
        val basicModel = BasicModel()
        basicModel.email = newEmail
        basicModel.accountID = login
        basicModel.extension = extension

        val storageManager = ServiceManager.getInstance().getManager("model_storage") as ModelStorageManager
        storageManager.storeData(basicModel)
    }

    override suspend fun getVoicemailPreferences(account: AccountModel): VoicemailAccountPreferencesModel {
        val storageManager = ServiceManager.getInstance().getManager("model_storage") as ModelStorageManager
        // Matches on login alone, like the call-forwarding lookup.
        val array = storageManager.getCollectionFiltered(VoicemailAccountPreferencesModel(), mapOf("account_number" to account.login))

        // Returns a default-constructed `VoicemailAccountPreferencesModel` instead of null when
        // nothing is stored. For example, a login with no saved voicemail rows yields an empty
        // model.
        return if (array.size > 0) {
            array[0] as VoicemailAccountPreferencesModel
        } else {
            return VoicemailAccountPreferencesModel()
        }
    }

    override suspend fun setProfilePhoto(account: AccountModel, photo: File) {
    }

    override suspend fun deleteProfilePhoto(account: AccountModel) {
    }

}
