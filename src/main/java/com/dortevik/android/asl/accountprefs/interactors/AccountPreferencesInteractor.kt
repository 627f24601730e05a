/*
 * Gives callers the account preference operations (call forwarding, profile, voicemail, email,
 * profile photo) by reading the current account from the account manager and passing it to the
 * repository. Seven of the eight suspend methods return Result.Failure(Error.LogoutError) when
 * there is no current account, and the repository is then never called.
 * getProfilePreferencesLocally returns null in that case instead. The account is read again at the
 * start of every call, not kept. getInstance wires the repository with a remote data source picked
 * by the KAZOO_USERS feature toggle, a local data source and a UserDataSource.
 */
package com.dortevik.android.asl.accountprefs.interactors

import android.net.Uri
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.accountprefs.apis.AccountPreferencesDataSource
import com.dortevik.android.asl.accountprefs.impl.AccountPreferencesDataSourceLocalImpl
import com.dortevik.android.asl.accountprefs.impl.AccountPreferencesDataSourceRemoteExtensionsImpl
import com.dortevik.android.asl.accountprefs.impl.AccountPreferencesDataSourceRemoteUsersImpl
import com.dortevik.android.asl.accountprefs.models.CallForwardingPreferencesModel
import com.dortevik.android.asl.accountprefs.models.ProfilePreferencesDomainModel
import com.dortevik.android.asl.accountprefs.repositories.AccountPreferencesRepository
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.events.AccPrefsVoicemailEvent
import com.dortevik.android.asl.executor.JobResult
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IAccountPreferencesManager
import com.dortevik.android.asl.models.accountprefs.VoicemailAccountPreferencesModel
import com.dortevik.android.asl.users.data.UserDataSource
import com.dortevik.android.asl.utils.ContactUtils

class AccountPreferencesInteractor(
    private val repository: AccountPreferencesRepository
) {

    /**
     * Held once per interactor; the getters below look up managers through it.
     */
    private val serviceManager: ServiceManager = ServiceManager.getInstance()

    /**
     * Custom getter, so the "account" manager is fetched and cast on every access rather than
     * stored; the `as` cast throws ClassCastException if the registered manager has another type.
     */
    private val accountManager: IAccountManager
        get() = serviceManager.getManager("account") as IAccountManager

    private val accountPreferencesManager: IAccountPreferencesManager
        get() = serviceManager.getManager("account_prefs") as IAccountPreferencesManager

    suspend fun getCallForwardingPreferences(): Result<CallForwardingPreferencesModel> {
        // No current account counts as signed out, so the repository is skipped; the same guard
        // opens the other suspend methods.
        val accountModel = accountManager.currentAccount ?: return Result.Failure(Error.LogoutError)
        return repository.getCallForwardingModel(accountModel)
    }

    suspend fun updateCallForwardingPreferences(
        callForwardingPreferencesModel: CallForwardingPreferencesModel
    ): Result<CallForwardingPreferencesModel> {
        val accountModel = accountManager.currentAccount ?: return Result.Failure(Error.LogoutError)
        return repository.updateCallForwardingModel(
            accountModel, callForwardingPreferencesModel
        )
    }

    /**
     * Builds a fresh model from the current account alone, with no repository call: accountID and
     * number both get the login, extension gets the account's extension.
     */
    fun createCallForwardingPreferences(): CallForwardingPreferencesModel {
        val accountModel = accountManager.currentAccount
        return CallForwardingPreferencesModel().apply {
            // The !! throws NullPointerException when there is no current account or its login is
            // null; past it, Kotlin smart-casts accountModel to non-null, which the next two lines
            // rely on.
            accountID = accountModel?.login!!
            extension = accountModel.extension
            number = accountModel.login
        }
    }

    fun getAccountNumber(): String? {
        val accountModel = accountManager.currentAccount
        return if (accountModel != null) {
            accountModel.login
        } else {
            null
        }
    }

    /**
     * Goes straight to the preferences manager with no current-account check, unlike the
     * repository-backed methods.
     */
    fun setForwardToEmail(forwardToEmail: Boolean) {
        accountPreferencesManager.updateVoicemailPreferences(forwardToEmail)
    }

    suspend fun getProfilePreferences(): Result<ProfilePreferencesDomainModel?> {
        val accountModel = accountManager.currentAccount ?: return Result.Failure(Error.LogoutError)
        return repository.getProfilePreferences(accountModel)
    }

    suspend fun getProfilePreferencesLocally(): ProfilePreferencesDomainModel? {
        val accountModel = accountManager.currentAccount ?: return null
        return repository.getProfilePreferencesLocally(accountModel)
    }

    /**
     * With the default silent = true only the result is returned; false also posts an
     * AccPrefsVoicemailEvent.
     */
    suspend fun getVoicemailPreferences(silent: Boolean = true): Result<VoicemailAccountPreferencesModel?> {
        val accountModel = accountManager.currentAccount ?: return Result.Failure(Error.LogoutError)
        // `also` hands back the repository's result unchanged; the block only adds side effects.
        return repository.getVoicemailPreferences(accountModel).also {
            if (!silent) {
                val event: AccPrefsVoicemailEvent
                val jobResult = JobResult<Any>()
                when (it) {
                    is Result.Success -> {
                        jobResult.isSuccess = true
                        // Mutates the returned model in place, so both the event and the caller
                        // see accountID set to the login.
                        it.data?.accountID = accountModel.login
                        event = AccPrefsVoicemailEvent(it.data, jobResult)
                    }
                    is Result.Failure -> {
                        jobResult.isSuccess = false
                        // A failed load posts an event with no model and isSuccess false.
                        event = AccPrefsVoicemailEvent(null, jobResult)
                    }
                }
                serviceManager.eventBus.post(event)
            }
        }
    }

    suspend fun updateEmailPreferences(newEmail: String): Result<Unit> {
        val accountModel = accountManager.currentAccount ?: return Result.Failure(Error.LogoutError)
        return repository.updateEmailPreferences(accountModel, newEmail)
    }

    /**
     * Returns an avatar URL only when oomaUrl, accountId and ownerId are all non-null; otherwise,
     * or when signed out, returns null.
     */
    fun getProfilePhotoUrl(): String? {
        val accountModel = accountManager.currentAccount ?: return null
        return if (accountModel.let {
                it.oomaUrl != null && it.accountId != null && it.ownerId != null
            }) {
            ContactUtils.createAvatarUrl(
                accountModel.oomaUrl,
                accountModel.accountId,
                accountModel.ownerId
            )
        } else null
    }

    suspend fun setProfilePhoto(uri: Uri): Result<Unit> {
        val accountModel = accountManager.currentAccount ?: return Result.Failure(Error.LogoutError)
        return repository.setProfilePhoto(accountModel, uri)
    }

    suspend fun deleteProfilePhoto(): Result<Unit> {
        val accountModel = accountManager.currentAccount ?: return Result.Failure(Error.LogoutError)
        return repository.deleteProfilePhoto(accountModel)
    }

    companion object {
        /**
         * Creates a new interactor and repository on each call; nothing is cached.
         */
        fun getInstance(): AccountPreferencesInteractor {
            // The toggle is read once here, so a later change only affects interactors created
            // afterwards.
            val remoteDataSource: AccountPreferencesDataSource = if (Feature.KAZOO_USERS.isEnabled) {
                AccountPreferencesDataSourceRemoteUsersImpl()
            } else {
                AccountPreferencesDataSourceRemoteExtensionsImpl()
            }
            val localDataSource: AccountPreferencesDataSource =
                AccountPreferencesDataSourceLocalImpl()

            val repository = AccountPreferencesRepository(
                remoteDataSource, localDataSource, UserDataSource()
            )
            return AccountPreferencesInteractor(repository)
        }
    }
}
