/*
 * Wraps a remote fax API and a local store behind one repository. Remote reads, deletions and
 * attachment downloads turn any exception into a Result.Failure through ExceptionHandler. Local
 * records of fax boxes and of each fax's unread flag are keyed by the account's login and
 * extension. Start and end times are converted from Unix to Gregorian timestamps before every
 * remote fax list query. A successful deletion also clears the local records of any deleted inbox
 * faxes.
 */
package com.dortevik.android.asl.faxes.v2.repository

import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.faxes.v2.apis.FaxesDataSource
import com.dortevik.android.asl.faxes.v2.apis.LocalFaxesDataSource
import com.dortevik.android.asl.faxes.v2.interactor.models.FaxBoxDomainModel
import com.dortevik.android.asl.faxes.v2.interactor.models.FaxDomainModel
import com.dortevik.android.asl.faxes.v2.storage.FaxesDbModel
import com.dortevik.android.asl.faxes.v2.storage.LoadedFaxBoxesDbModel
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.KazooUtils
import java.io.InputStream

class FaxesRepositoryImpl(
    private val remoteFaxesDataSource: FaxesDataSource,
    private val localFaxesDataSource: LocalFaxesDataSource
) : FaxesRepository {

    /**
     * Stores a record for this fax box under the account's login and extension; getLoadedFaxBoxes
     * reads these records back as box ids.
     */
    override fun saveFaxBoxLocally(account: AccountModel, faxBoxId: String) {
        ASLog.d("saveFaxBox $faxBoxId")
        localFaxesDataSource.saveFaxBox(
            LoadedFaxBoxesDbModel.createEmptyModel(
                accountLogin = account.login,
                extension = account.extension,
                faxBoxId = faxBoxId
            )
        )
    }

    override fun saveFaxesLocally(
        account: AccountModel,
        faxes: List<FaxDomainModel>
    ) {
        // Each domain fax becomes one local record holding only its id and unread flag, scoped to
        // the account's login and extension.
        localFaxesDataSource.saveFaxes(
            faxes.map {
                FaxesDbModel.createEmptyModel(
                    login = account.login,
                    account = account.extension,
                    id = it.id,
                    isUnread = it.isUnread
                )
            }
        )
    }

    override fun updateFaxLocally(
        account: AccountModel,
        faxId: String,
        isUnread: Boolean
    ) {
        // Goes through the same saveFaxes call as the bulk save, with a one-item list carrying the
        // new unread flag.
        localFaxesDataSource
            .saveFaxes(
                listOf(
                    FaxesDbModel.createEmptyModel(
                        login = account.login,
                        account = account.extension,
                        id = faxId,
                        isUnread = isUnread
                    )
                )
            )
    }

    override fun getReadUnreadFaxesLocally(account: AccountModel): Map<String, Boolean> {
        return localFaxesDataSource.getFaxes(account.login, account.extension)
    }

    override fun getLoadedFaxBoxes(account: AccountModel): Set<String> {
        // toSet collapses any duplicate box ids returned by the local store into one entry each.
        return localFaxesDataSource
            .getLoadedFaxBoxes(account.login, account.extension)
            .toSet()
    }

    override suspend fun getInboxFaxes(
        account: AccountModel,
        faxBoxId: String?,
        start: Long?,
        end: Long?
    ): Result<List<FaxDomainModel>> {
        return try {
            // Null bounds stay null; only given bounds are converted by toGregorianTimestamp.
            val fetchedData = remoteFaxesDataSource.getInboxFaxes(
                account = account,
                faxBoxId = faxBoxId,
                start = start?.toGregorianTimestamp(),
                end = end?.toGregorianTimestamp()
            )
            Result.Success(fetchedData)
        } catch (e: Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    override suspend fun getSentFaxes(
        account: AccountModel,
        faxBoxId: String?,
        start: Long?,
        end: Long?
    ): Result<List<FaxDomainModel>> {
        // The list lives outside the try, but on any exception only the Failure is returned and
        // the faxes collected so far are dropped.
        val sentFaxes: MutableList<FaxDomainModel> = ArrayList()
        return try {
            sentFaxes.addAll(
                remoteFaxesDataSource.getOutboxFaxes(
                    account = account,
                    faxBoxId = faxBoxId,
                    start = start?.toGregorianTimestamp(),
                    end = end?.toGregorianTimestamp()
                )
            )
            // Ids are taken before outgoing faxes are appended, so the filter below compares
            // against outbox results only.
            val sentFaxIds = sentFaxes.map { it.id }
            val outgoingFaxes = remoteFaxesDataSource.getOutgoingFaxes(
                account = account,
                faxBox = faxBoxId,
                start = start?.toGregorianTimestamp(),
                end = end?.toGregorianTimestamp()
            )
            // An outgoing fax is dropped when any outbox id contains its id as a substring, not
            // only when they are equal; for example, an outbox id "ab12" would hide an outgoing
            // fax with id "ab".
            sentFaxes.addAll(outgoingFaxes.filter { fax -> sentFaxIds.none { id -> id.contains(fax.id) } })

            Result.Success(sentFaxes)
        } catch (e: Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    private fun Long.toGregorianTimestamp(): Long = KazooUtils.unixToGregorianTimestamp(this)

    override suspend fun getFaxBoxes(
        account: AccountModel
    ): Result<List<FaxBoxDomainModel>> {
        return try {
            // Fax boxes are looked up by account id and owner id, not by the login and extension
            // used for local records.
            val fetchedData = remoteFaxesDataSource
                .getFaxBoxes(
                    account.accountId,
                    account.ownerId
                )
            Result.Success(fetchedData)
        } catch (e: Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    override suspend fun deleteFaxes(
        account: AccountModel,
        faxBoxId: String?,
        faxes: Map<String, FaxDomainModel.Type>
    ): Result<List<String>> {
        val deletedFaxes = mutableListOf<String>()
        // Ids are deleted one at a time in key order; an exception returns a Failure at once,
        // skipping the remaining ids and the local cleanup below.
        faxes.keys.forEach { id ->
            try {
                val type = faxes[id]
                val delete = if (type != null) {
                    remoteFaxesDataSource.deleteFax(account, faxBoxId, type, id)
                } else {
                    null
                }
                ASLog.d("deleteFaxes $id: $delete")
                // Only an explicit true from the data source counts as deleted; false or null
                // leaves the id out of the result.
                if (delete == true) {
                    deletedFaxes.add(id)
                }
            } catch (e: Exception) {
                return Result.Failure(ExceptionHandler.handle(e))
            }
        }

        // Only deleted INBOX faxes are removed locally; deleted faxes of other types are still
        // reported in the result.
        val deletedFaxesInbox = deletedFaxes.filter { id -> faxes[id] == FaxDomainModel.Type.INBOX }
        localFaxesDataSource.deleteFaxes(
            deletedFaxesInbox.map {
                FaxesDbModel.createEmptyModel(
                    login = account.login,
                    account = account.extension,
                    id = it
                )
            }
        )
        return Result.Success(deletedFaxes)
    }

    override suspend fun getFaxAttachment(
        account: AccountModel,
        faxId: String,
        type: FaxDomainModel.Type
    ): Result<InputStream> {
        // Starts with attempt 2, so one request plus up to two retries: attempts 2, 1 and 0 each
        // fetch, and a third failure text yields IncorrectDataError.
        return getFaxAttachment(account, faxId, type, NUMBER_OF_ATTEMPTS)
    }

    private suspend fun getFaxAttachment(
        account: AccountModel,
        faxId: String,
        type: FaxDomainModel.Type,
        attempt: Int
    ): Result<InputStream> {
        return try {
            val response = remoteFaxesDataSource
                .getFaxAttachment(
                    account.accountId,
                    faxId,
                    type
                )
            // The whole body is read into memory so it can be compared as text and then handed
            // back as a fresh stream.
            val responseBytes = response.readBytes()
            // The server may answer with an error text instead of the document; retry in that case
            if (String(responseBytes) != ATTACHMENT_FAILURE) {
                Result.Success(responseBytes.inputStream())
            } else if (attempt > 0) {
                getFaxAttachment(account, faxId, type, attempt - 1)
            } else {
                Result.Failure(Error.IncorrectDataError)
            }
        } catch (e: Exception) {
            // Exceptions from any retry also end here, since each retry runs inside the caller's
            // try.
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    private companion object {
        const val ATTACHMENT_FAILURE = "failure in request, contact support"
        const val NUMBER_OF_ATTEMPTS = 2
    }
}
