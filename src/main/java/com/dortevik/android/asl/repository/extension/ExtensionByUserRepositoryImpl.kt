/*
 * Turns an account's users into its extension list. getFromWeb first updates the users by revision
 * and waits for that suspend call to finish, while getLocally reads the stored users. Both paths
 * convert users with the account's URL and id, then pass the result through ExtensionHelper to map
 * numbers locally. On the web path, network and IO failures are rethrown as exceptions, and any
 * other failure gives an empty list.
 */
package com.dortevik.android.asl.repository.extension

import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.NetworkError
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.errorhandling.domain.toException
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.UserModel
import com.dortevik.android.asl.models.toExtensions
import com.dortevik.android.asl.models.webapi.ExtensionsModel.Extension
import com.dortevik.android.asl.network.exceptions.NetworkException
import com.dortevik.android.asl.users.UsersRepository
import kotlinx.coroutines.runBlocking
import java.io.IOException

class ExtensionByUserRepositoryImpl : ExtensionRepository {

    /**
     * One repository instance serves both the web and the local path.
     */
    private val usersRepository = UsersRepository()

    @Throws(IOException::class, NetworkException::class, InterruptedException::class)
    override fun getFromWeb(accountModel: AccountModel): ArrayList<Extension> {
        // runBlocking holds the calling thread until the revision update returns.
        return when (val result = runBlocking {
            usersRepository.updateUsersByRevisions(accountModel.accountId, accountModel.login)
        }) {
            is Result.Failure -> {
                when (result.error) {
                    is NetworkError -> {
                        // This turns the network error into the exception type declared in
                        // @Throws.
                        throw result.error.toException()
                    }
                    is Error.IOError -> {
                        // A new IOException is thrown, which does not carry the original error
                        // details.
                        throw IOException()
                    }
                    else -> {
                        // Any other error gives an empty list, so callers cannot tell it apart
                        // from an account with no users.
                        arrayListOf()
                    }
                }
            }
            is Result.Success -> {
                // Null data becomes an empty list, so the helper always gets a non-null list.
                val extensions = result.data?.toExtensions(
                    accountModel.oomaUrl,
                    accountModel.accountId
                ) ?: arrayListOf()
                ExtensionHelper().mapNumberForExtensionLocally(extensions, accountModel)
            }
        }
    }

    override fun getLocally(accountModel: AccountModel): ArrayList<Extension> {
        val users = usersRepository.getLocally(accountModel.login)
        return users.toExtensions(accountModel)
    }

    /**
     * The receiver is nullable, so a null user list gives an empty extension list before the
     * numbers are mapped.
     */
    private fun List<UserModel>?.toExtensions(accountModel: AccountModel): ArrayList<Extension> {
        val extensions = this?.toExtensions(
            accountModel.oomaUrl,
            accountModel.accountId
        ) ?: arrayListOf()
        return ExtensionHelper().mapNumberForExtensionLocally(extensions, accountModel)
    }
}
