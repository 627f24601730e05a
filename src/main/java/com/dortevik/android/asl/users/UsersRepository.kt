/*
 * Fetches an account's users from the remote source, turns valid entries into UserModel records
 * tagged with the login, and caches them in shared model storage. getAllUsers does a full fetch
 * and save, while updateUsersByRevisions sends cached id-to-revision pairs and applies the
 * returned changes to storage. Both methods return Result and turn any thrown Exception into
 * Result.Failure through ExceptionHandler.
 */
package com.dortevik.android.asl.users

import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ModelStorageManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.UserModel
import com.dortevik.android.asl.models.webapi.KazooUserWebModel
import com.dortevik.android.asl.users.data.UserDataSource

internal class UsersRepository(val oomaUrl: String? = null) {

    /**
     * Looked up and cast when the repository is constructed, so a wrong manager type fails here
     * rather than on first use.
     */
    private val storageManager: ModelStorageManager =
        ServiceManager.getInstance().getManager("model_storage") as ModelStorageManager
    private val remoteDataSource: UserDataSource = UserDataSource(oomaUrl)

    /**
     * A null or empty map, or one with no valid non-null entries, yields IncorrectDataError and
     * nothing is saved. For example, with three entries of which one is null and one is invalid,
     * only the remaining user is saved and returned.
     */
    suspend fun getAllUsers(accountId: String, login: String): Result<List<UserModel>> {
        return try {
            val data = remoteDataSource.getUsersHeroEndpoint(accountId)
            if (data.isNullOrEmpty()) {
                Result.Failure(Error.IncorrectDataError)
            } else {
                val validUsers = data.values.filterNotNull().filter { it.isValid }
                if (validUsers.isEmpty()) {
                    Result.Failure(Error.IncorrectDataError)
                } else {
                    val users = validUsers.toUserModelList(login)
                    saveLocally(users, accountNumber = login)
                    Result.Success(users)
                }
            }
        } catch (e: Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    private fun List<KazooUserWebModel.Data>.toUserModelList(accountNumber: String): List<UserModel> {
        return map { it.toUserModel(accountNumber) }
    }

    /**
     * Missing strings become empty, and missing photo or do-not-disturb flags become false.
     */
    private fun KazooUserWebModel.Data.toUserModel(accountNumber: String): UserModel {
        return UserModel(
            accountNumber,
            id.orEmpty(),
            firstName.orEmpty(),
            lastName.orEmpty(),
            username.orEmpty(),
            presenceId.orEmpty(),
            photo ?: false,
            revision.orEmpty(),
            doNotDisturb?.enabled ?: false
        )
    }

    /**
     * If the remote call returns nothing, the cached list is returned as is. Otherwise, for local
     * {a:r1, b:r2} and remote {a: valid, b: null}, b is deleted, a is stored again, and the list
     * is re-read from storage.
     */
    suspend fun updateUsersByRevisions(accountId: String, login: String): Result<List<UserModel>> {
        return try {
            val usersLocal = getLocally(login)
            val revisions = usersLocal.getUsersIdsWithRevision()
            val usersHero = remoteDataSource.getUsersHeroEndpoint(accountId, revisions)
            if (usersHero.isNullOrEmpty()) {
                return Result.Success(usersLocal)
            }
            val deletedUsersIds = mutableListOf<String>()
            val updatedUsers = mutableListOf<KazooUserWebModel.Data>()
            // Entries without valid data are treated as removed users
            usersHero.forEach { (key, value) ->
                if (value != null && value.isValid) {
                    updatedUsers.add(value)
                } else {
                    deletedUsersIds.add(key)
                }
            }
            if (deletedUsersIds.isNotEmpty()) {
                deleteUsersLocally(deletedUsersIds)
            }
            if (updatedUsers.isNotEmpty()) {
                updateLocally(updatedUsers.toUserModelList(login))
            }
            // Re-reading storage makes the result reflect both the deletions and the updates.
            Result.Success(getLocally(login))
        } catch (e: Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    /**
     * An empty cache gives an empty map, and for duplicate user ids the last revision wins.
     */
    private fun List<UserModel>.getUsersIdsWithRevision(): Map<String, String> {
        return associate { it.userId to it.revision }
    }

    /**
     * Returns only stored users whose account_number equals login.
     */
    fun getLocally(login: String): List<UserModel> {
        val filter = hashMapOf<String, String>()
        filter["account_number"] = login
        val users = storageManager.getCollectionFiltered(UserModel.createEmptyModel(), filter)
        return users.map { it as UserModel }
    }

    private fun saveLocally(users: List<UserModel>, accountNumber: String) {
        if (users.isNotEmpty()) {
            storageManager.updateDataForLogin(accountNumber, ArrayList(users))
        }
    }

    private fun updateLocally(users: List<UserModel>) {
        if (users.isNotEmpty()) {
            storageManager.storeData(ArrayList(users))
        }
    }

    /**
     * Builds empty models that carry only the user id, which deleteModels uses to find the
     * records.
     */
    private fun deleteUsersLocally(users: List<String>) {
        storageManager.deleteModels(ArrayList(users.map { UserModel.createEmptyModel(userId = it) }))
    }
}
