/*
 * Fetches Kazoo info through the data source and maps the response to a domain model. Success is
 * returned only when owner, account id and account name are all non-empty. A missing required
 * field becomes IncorrectDataError, and any exception from the fetch or mapping becomes a Failure
 * via ExceptionHandler.
 */
package com.dortevik.android.asl.login.iam.repository

import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.Error.IncorrectDataError
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.login.iam.apis.KazooLoginDataSource
import com.dortevik.android.asl.login.iam.interactors.models.KazooInfoDomainModel
import com.dortevik.android.asl.login.iam.webapi.models.KazooInfoResponse

class KazooLoginRepositoryImpl(
    private val kazooLoginDataSource: KazooLoginDataSource
) : KazooLoginRepository {
    override suspend fun getKazooInfo(authToken: String): Result<KazooInfoDomainModel> =
        try {
            val model = kazooLoginDataSource.getKazooInfo(authToken).toDomainModel()
            // Missing owner, account id or account name is treated as incorrect data
            if (model == null) Result.Failure(IncorrectDataError)
            else Result.Success(model)
        } catch (exception: Exception) {
            Result.Failure(ExceptionHandler.handle(exception))
        }

    private fun KazooInfoResponse.toDomainModel(): KazooInfoDomainModel? =
        data?.let { data ->
            val owner = data.ownerId
            // Fields are checked in order: owner, then account id, then account name. An empty
            // string counts as missing, so ownerId = "" fails even when the other fields are set.
            if (owner.isNullOrEmpty()) null
            else {
                val accountId = data.accountId
                if (accountId.isNullOrEmpty()) null
                else {
                    val accountName = data.accountName
                    // The name fields are optional: a null userInfo or a null name becomes an
                    // empty string rather than a failure.
                    if (accountName.isNullOrEmpty()) null
                    else KazooInfoDomainModel(
                        owner,
                        accountId,
                        accountName,
                        data.userInfo?.firstName ?: "",
                        data.userInfo?.lastName ?: "",
                        data.userInfo?.fullName ?: ""
                    )
                }
            }
        }
}
