/*
 * Defines the suspend contract for sending one fax from an account's fax box, given the sender,
 * the receiver's name and number, an optional cover page and the attachments, and reports the
 * outcome as a Result.
 */
package com.dortevik.android.asl.faxes.v2.managers

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.faxes.v2.interactor.models.FaxBoxDomainModel
import com.dortevik.android.asl.faxes.v2.interactor.models.sending.AttachedFile
import com.dortevik.android.asl.faxes.v2.interactor.models.sending.Sender
import com.dortevik.android.asl.models.AccountModel
import java.io.File

interface SendFaxRepository {
    suspend fun sendFax(
        account: AccountModel,
        faxBox: FaxBoxDomainModel,
        sender: Sender,
        receiverName: String,
        receiverFax: String,
        coverPage: File?,
        files: List<AttachedFile>
    ): Result<Boolean>
}
