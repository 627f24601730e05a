/*
 * Sends one fax through the Kazoo data source. It builds a text description of sender and
 * receiver, merges the optional cover page and attached files into one PDF, and uploads both for
 * the given account and fax box. The upload's outcome is wrapped in a Result and passed through
 * prepareResult before being returned.
 */
package com.dortevik.android.asl.faxes.v2.kazoo.repository

import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.faxes.v2.apis.FaxFilesDataSource
import com.dortevik.android.asl.faxes.v2.interactor.models.FaxBoxDomainModel
import com.dortevik.android.asl.faxes.v2.interactor.models.sending.AttachedFile
import com.dortevik.android.asl.faxes.v2.interactor.models.sending.Sender
import com.dortevik.android.asl.faxes.v2.kazoo.apis.KazooSendFaxesDataSource
import com.dortevik.android.asl.faxes.v2.managers.SendFaxRepository
import com.dortevik.android.asl.faxes.v2.repository.prepareResult
import com.dortevik.android.asl.models.AccountModel
import java.io.File

class KazooSendFaxesRepository(
    private val faxFilesDataSource: FaxFilesDataSource,
    private val sendFaxesDataSource: KazooSendFaxesDataSource
) :
    SendFaxRepository {
    override suspend fun sendFax(
        account: AccountModel,
        faxBox: FaxBoxDomainModel,
        sender: Sender,
        receiverName: String,
        receiverFax: String,
        coverPage: File?,
        files: List<AttachedFile>
    ): Result<Boolean> {
        // When the sender has no name, the active fax number fills both the name and the number
        // slots of the description.
        val description = faxFilesDataSource.createFaxDescription(
            sender.name ?: sender.activeFaxNumber,
            sender.activeFaxNumber,
            receiverName,
            receiverFax
        )
        val pdf = faxFilesDataSource.mergeFiles(
            coverPage,
            files
        )
        // Only the upload is guarded. An exception from building the description or merging the
        // files is not caught here, so it reaches the caller instead of becoming a Failure.
        val result: Result<Boolean> = try {
            Result.Success(
                sendFaxesDataSource.sendFax(
                    account.accountId,
                    faxBox.id,
                    description,
                    pdf
                )
            )
        } catch (e: Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }
        return result.prepareResult()
    }
}
