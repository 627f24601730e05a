/*
 * Loads an account's dynamic numbers from the server and falls back to the cached copy when that
 * fails. The local list is read first. Then the remote lists and the numbers of the first list are
 * fetched, converted, written to the local store and returned. Every failure returns the cached
 * list together with the error.
 */
package com.dortevik.android.asl.dynamicnumbers.data.repository

import com.dortevik.android.asl.base.account.AccountProperties
import com.dortevik.android.asl.dynamicnumbers.data.repository.DbModelsConverters.Companion.toDbModels
import com.dortevik.android.asl.dynamicnumbers.data.repository.DbModelsConverters.Companion.toDomainModels
import com.dortevik.android.asl.dynamicnumbers.data.repository.WebModelConverters.Companion.toDomainModels
import com.dortevik.android.asl.dynamicnumbers.data.source.local.DynamicNumbersLocalDataSource
import com.dortevik.android.asl.dynamicnumbers.data.source.remote.DynamicNumbersRemoteDataSource
import com.dortevik.android.asl.dynamicnumbers.domain.models.DynamicNumberDomainModel
import com.dortevik.android.asl.dynamicnumbers.domain.repository.DynamicNumbersRepository
import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.utils.ASLog

private const val LOG_TAG = "DynamicNumbersRepositoryImpl:"

class DynamicNumbersRepositoryImpl(
    private val localDataSource: DynamicNumbersLocalDataSource,
    private val remoteDataSource: DynamicNumbersRemoteDataSource
) : DynamicNumbersRepository {

    override suspend fun getDynamicNumbers(
        accountProperties: AccountProperties
    ): Result<List<DynamicNumberDomainModel>> {
        // This is read before the try so that every failure path can return it, including
        // exceptions thrown by the remote calls.
        val localList = localDataSource.getDynamicNumbers(accountProperties.login)
            .toDomainModels()
        return try {
            // A null data field counts as bad data, not as having no numbers. An empty list of
            // lists is a valid answer and means there are none.
            val lists = remoteDataSource.getDynamicNumbersLists(accountProperties.accountId).data
                ?: return Result.Failure(Error.IncorrectDataError, localList)
            val webList = if (lists.isEmpty()) {
                emptyList()
            } else {
                // Only the first list is used; any further lists are ignored.
                val listId = lists.first().id
                    ?: return Result.Failure(Error.IncorrectDataError, localList)
                remoteDataSource.getDynamicNumbers(
                    accountProperties.accountId,
                    listId
                ).data?.toDomainModels()
                    ?: return Result.Failure(Error.IncorrectDataError, localList)
            }

            // Writes the server list under the login, even when it is empty, before success is
            // reported.
            localDataSource.saveDynamicNumbers(
                accountProperties.login,
                webList.toDbModels(accountProperties.login)
            )
            Result.Success(webList)
        } catch (exception: Exception) {
            ASLog.e("$LOG_TAG getDynamicNumbers: An error occurred while getting dynamic numbers", exception)
            // Exceptions from either remote call or from the save are turned into a domain error
            // by ExceptionHandler.
            Result.Failure(ExceptionHandler.handle(exception), localList)
        }
    }
}
