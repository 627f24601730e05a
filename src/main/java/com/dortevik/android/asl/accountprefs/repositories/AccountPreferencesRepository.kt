/*
 * Coordinates account preference reads and writes across a remote and a local preferences source,
 * plus a remote user source, and wraps each outcome in Result. The remote source is always called
 * first. For call forwarding and email, a successful remote call is then mirrored into the local
 * source. Any exception is mapped through ExceptionHandler, and some failures carry the locally
 * stored value as fallback data.
 */
package com.dortevik.android.asl.accountprefs.repositories

import android.net.Uri
import com.dortevik.android.asl.accountprefs.apis.AccountPreferencesDataSource
import com.dortevik.android.asl.accountprefs.models.CallForwardDomainModel
import com.dortevik.android.asl.accountprefs.models.CallForwardingPreferencesModel
import com.dortevik.android.asl.accountprefs.models.ProfilePreferencesDomainModel
import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.errorhandling.domain.Result.Failure
import com.dortevik.android.asl.errorhandling.domain.Result.Success
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.accountprefs.VoicemailAccountPreferencesModel
import com.dortevik.android.asl.models.webapi.KazooUserUpdateUtils
import com.dortevik.android.asl.users.data.UserDataSource
import java.io.File

@Suppress("TooGenericExceptionCaught")
class AccountPreferencesRepository(
    private val dataSourceRemote: AccountPreferencesDataSource,
    private val dataSourceLocal: AccountPreferencesDataSource,
    private val userRemoteDataSource: UserDataSource
) {

    /**
     * Reads from the remote source first. A non-null remote model is cached locally and returned.
     * A null remote model makes the local value the Success result, and an exception makes the
     * local value the payload of the Failure.
     */
    suspend fun getCallForwardingModel(account: AccountModel): Result<CallForwardingPreferencesModel> {
        try {
            val callForwardingPreferencesModel =
                dataSourceRemote.getCallForwardingPreference(account)
            if (callForwardingPreferencesModel != null) {
                dataSourceLocal.updateCallForwardingPreference(
                    account,
                    callForwardingPreferencesModel
                )
            } else {
                // The return inside let leaves the method, so the Success below is reached only
                // when the remote model was non-null.
                dataSourceLocal.getCallForwardingPreference(account).let {
                    return Success(it)
                }
            }
            return Success(callForwardingPreferencesModel)
        } catch (e: Exception) {
            return Failure(
                ExceptionHandler.handle(e),
                dataSourceLocal.getCallForwardingPreference(account)
            )
        }
    }

    /**
     * The local write runs only if the remote update did not throw, so the local copy never holds
     * a value the server rejected.
     */
    suspend fun updateCallForwardingModel(
        account: AccountModel,
        callForwardingPreferencesModel: CallForwardingPreferencesModel
    ): Result<CallForwardingPreferencesModel> {
        return try {
            dataSourceRemote.updateCallForwardingPreference(
                account,
                callForwardingPreferencesModel
            )
            dataSourceLocal.updateCallForwardingPreference(
                account,
                callForwardingPreferencesModel
            )
            Success(callForwardingPreferencesModel)
        } catch (e: Exception) {
            // The payload here is whatever was stored locally before this call, not the model the
            // caller tried to save.
            Failure(
                ExceptionHandler.handle(e),
                dataSourceLocal.getCallForwardingPreference(account)
            )
        }
    }

    suspend fun getProfilePreferences(account: AccountModel): Result<ProfilePreferencesDomainModel?> {
        return try {
            // apply runs the local write as a side effect and passes the remote model through
            // unchanged. A null model or a null email is stored locally as an empty string.
            dataSourceRemote.getProfilePreferences(account).apply {
                dataSourceLocal.updateEmailPreference(account, this?.email.orEmpty())
            }.let {
                Success(it)
            }
        } catch (e: Exception) {
            Failure(ExceptionHandler.handle(e), null)
        }
    }

    /**
     * Not wrapped in Result, so any exception from the local source reaches the caller.
     */
    suspend fun getProfilePreferencesLocally(account: AccountModel):
            ProfilePreferencesDomainModel? {
        return dataSourceLocal.getProfilePreferences(account)
    }

    /**
     * Remote first, then local, so the local email only changes after the server accepted it.
     */
    suspend fun updateEmailPreferences(account: AccountModel, newEmail: String): Result<Unit> {
        return try {
            dataSourceRemote.updateEmailPreference(account, newEmail)
            dataSourceLocal.updateEmailPreference(account, newEmail)
            Success()
        } catch (e: Exception) {
            Failure(ExceptionHandler.handle(e), null)
        }
    }

    /**
     * Remote only: the result is neither cached locally nor backed by a local fallback on failure.
     */
    suspend fun getVoicemailPreferences(
        account: AccountModel
    ): Result<VoicemailAccountPreferencesModel?> {
        return try {
            val result = dataSourceRemote.getVoicemailPreferences(account)
            Success(result)
        } catch (e: Exception) {
            Failure(ExceptionHandler.handle(e), null)
        }
    }

    suspend fun saveCallForwarding(
        callForwardDomainModel: CallForwardDomainModel,
        account: AccountModel
    ): Result<Unit> {
        return try {
            // The forwarding number is derived from the domain model together with the account's
            // extension.
            val userModel = KazooUserUpdateUtils.createUserWithCallForward(
                callForwardDomainModel.isOfflineModeEnabled(),
                enabled = callForwardDomainModel.isEnabled,
                number = callForwardDomainModel.getForwardingNumber(account.extension),
                requireKeypress = callForwardDomainModel.requireKeyPress,
                keepCallerId = callForwardDomainModel.keepCallerId
            )
            // The update goes through the user source, keyed by account and owner ids. The local
            // call forwarding copy is not touched here.
            userRemoteDataSource.updateUser(account.accountId, account.ownerId, userModel)
            Success()
        } catch (e: Exception) {
            Failure(ExceptionHandler.handle(e))
        }
    }

    /**
     * Unlike getCallForwardingModel, a null remote model becomes IncorrectDataError rather than
     * falling back to local data.
     */
    suspend fun getCallForwarding(account: AccountModel): Result<CallForwardDomainModel?> {
        return try {
            dataSourceRemote.getCallForwardingPreference(account)
                ?.let { model ->
                    Success(model.toDomainModel(account.getExtension()))
                }
                ?: Failure(Error.IncorrectDataError)
        } catch (e: Exception) {
            Failure(ExceptionHandler.handle(e))
        }
    }

    suspend fun setProfilePhoto(account: AccountModel, uri: Uri): Result<Unit> {
        return try {
            // A Uri without a path yields IncorrectDataError before any remote call is made. The
            // resulting File is not checked for existence here.
            uri.path?.let { File(it) }
                ?.let {
                    dataSourceRemote.setProfilePhoto(
                        account,
                        it
                    )
                    Success()
                } ?: Failure(Error.IncorrectDataError)
        } catch (e: Exception) {
            Failure(ExceptionHandler.handle(e))
        }
    }

    suspend fun deleteProfilePhoto(account: AccountModel): Result<Unit> {
        return try {
            // Remote only, with no local state cleared on success.
            dataSourceRemote.deleteProfilePhoto(account)
            Success()
        } catch (e: Exception) {
            Failure(ExceptionHandler.handle(e))
        }
    }
}
