/*
 * Sends a fax through the web API in two network steps: it first obtains an access token for the
 * account, then merges the optional cover page and the attachments into one file and uploads it
 * with that token. The public sendFax drives the flow. requestToken and the private sendFax each
 * catch exceptions and turn them into a Result through ExceptionHandler, so callers never see a
 * thrown error. Every Result returned from the public method passes through prepareResult.
 */
package com.dortevik.android.asl.faxes.v2.webserver.repository

import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.faxes.v2.apis.FaxFilesDataSource
import com.dortevik.android.asl.faxes.v2.interactor.models.FaxBoxDomainModel
import com.dortevik.android.asl.faxes.v2.interactor.models.sending.AttachedFile
import com.dortevik.android.asl.faxes.v2.interactor.models.sending.Sender
import com.dortevik.android.asl.faxes.v2.managers.SendFaxRepository
import com.dortevik.android.asl.faxes.v2.repository.prepareResult
import com.dortevik.android.asl.faxes.v2.webserver.apis.WebApiSendFaxesDataSource
import com.dortevik.android.asl.faxes.v2.webserver.requests.models.AccessTokenResponse
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.network.exceptions.NetworkException
import com.dortevik.android.asl.webapi.data.AuthDataSource
import java.io.File

internal class WebApiSendFaxesRepository(
        private val faxFilesDataSource: FaxFilesDataSource,
        private val faxesDataSourceWebApi : WebApiSendFaxesDataSource,
        private val authDataSource : AuthDataSource
) : SendFaxRepository {

    override suspend fun sendFax(
            account : AccountModel,
            faxBox: FaxBoxDomainModel,
            sender: Sender,
            receiverName: String,
            receiverFax: String,
            coverPage: File?,
            files: List<AttachedFile>
    ): Result<Boolean> {

        // Any failure to get a token is reported as LogoutError, whatever error requestToken
        // actually produced.
        when (val result = requestToken(account)) {
            is Result.Failure -> return Result.Failure<Boolean>(Error.LogoutError).prepareResult()
            is Result.Success -> {
                // A success that carries no token data is turned into IncorrectDataError, and
                // nothing is uploaded.
                val token = result.data ?: return Result.Failure<Boolean>(Error.IncorrectDataError).prepareResult()
                val senderNumber = sender!!.activeFaxNumber
                // The cover page, which may be null, and the attached files become the single file
                // that the server receives.
                val file = faxFilesDataSource.mergeFiles(coverPage, files)
                return sendFax(token, senderNumber, receiverFax!!, file).prepareResult()
            }
        }
    }

    /**
     * Any exception thrown here, including one from a null account, is mapped by ExceptionHandler
     * into a Failure.
     */
    private suspend fun requestToken(account: AccountModel?): Result<AccessTokenResponse> {
        return try {
            val authToken = authDataSource.getAccessToken(account!!.login, account.password,  account.extension)
            Result.Success(authToken)
        } catch (e : Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    private suspend fun sendFax(accessToken : AccessTokenResponse, senderNumber: String, receiverNumber: String, faxFile: File): Result<Boolean> {
        return try {
            val jsonData = faxesDataSourceWebApi.sendFax(accessToken, senderNumber, receiverNumber, faxFile)
            // Only status 200 counts as sent. For example, status 400 with an error text becomes a
            // Failure built from NetworkException(400, error).
            if (jsonData.status == 200) {
                Result.Success(true)
            } else {
                Result.Failure(ExceptionHandler.handle(NetworkException(jsonData.status, jsonData.error)))
            }
        } catch (e : Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

}
