/*
 * Defines suspending read and write operations for per-account preferences, each keyed by an
 * `AccountModel`. These cover call forwarding, profile data, email, voicemail settings and the
 * profile photo. Reads return nullable models so an implementation can report that nothing is
 * stored. Writes return nothing.
 */
package com.dortevik.android.asl.accountprefs.apis

import com.dortevik.android.asl.accountprefs.models.CallForwardingPreferencesModel
import com.dortevik.android.asl.accountprefs.models.ProfilePreferencesDomainModel
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.accountprefs.VoicemailAccountPreferencesModel
import java.io.File

interface AccountPreferencesDataSource {

    suspend fun getCallForwardingPreference(account: AccountModel): CallForwardingPreferencesModel?

    suspend fun updateCallForwardingPreference(account: AccountModel, callForwardingPreferencesModel: CallForwardingPreferencesModel)

    /**
     * Nullable here, but an implementation may narrow this to a non-null return, as the local one
     * does.
     */
    suspend fun getProfilePreferences(account: AccountModel): ProfilePreferencesDomainModel?

    suspend fun updateEmailPreference(account: AccountModel, newEmail: String)

    suspend fun getVoicemailPreferences(account: AccountModel): VoicemailAccountPreferencesModel?

    suspend fun setProfilePhoto(account: AccountModel, photo: File)

    suspend fun deleteProfilePhoto(account: AccountModel)

}
