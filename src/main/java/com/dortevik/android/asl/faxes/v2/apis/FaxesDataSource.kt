/*
 * Lists, deletes and downloads faxes through a Retrofit FaxesApi built from ApiServiceDI's URL and
 * interceptors, and turns responses into domain models with parse. The filterByFaxBox flag is
 * fixed at construction and selects the mode: fax-box mode needs a fax box id and scopes requests
 * by it, while extension mode scopes them by the account's extension. getFilters builds the query
 * map that the list calls and deleteFax share. getFaxesFolder turns a fax type into the folder
 * name used by deleteFax and getFaxAttachment.
 */
package com.dortevik.android.asl.faxes.v2.apis

import android.content.Context

import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.faxes.v2.interactor.models.FaxBoxDomainModel
import com.dortevik.android.asl.faxes.v2.interactor.models.FaxDomainModel
import com.dortevik.android.asl.faxes.v2.requests.FaxesApi
import com.dortevik.android.asl.faxes.v2.requests.models.parse
import com.dortevik.android.asl.managers.web.WebAPIHelper
import com.dortevik.android.asl.models.AccountModel

import java.io.InputStream
import java.security.InvalidParameterException

class FaxesDataSource(val context: Context, private val filterByFaxBox: Boolean) {

    private companion object {
        const val FILTER_BY_FAXBOX_ID = "filter_faxbox_id"
        const val FILTER_BY_EXTENSION = "filter_ooma_ext"
        const val SUCCESS = "success"
    }

    private val di = ApiServiceDI()
    /**
     * Built once per instance when it is constructed, so every call on this data source reuses the
     * same Retrofit service.
     */
    private val apiService = WebAPIHelper.getInstance().getRetrofit(di.webUrl, di.interceptors.toTypedArray()).create(FaxesApi::class.java)

    suspend fun getInboxFaxes(account: AccountModel, faxBoxId: String?, start: Long?, end: Long?): List<FaxDomainModel> {
        // In extension mode faxBoxId may be null, because getFilters then ignores it and uses
        // account.extension.
        return if (!filterByFaxBox) {
            val accountId = account.accountId
            val filters = getFilters(account, faxBoxId, start, end)
            apiService.getInboxFaxes(accountId, filters).parse()
        } else {
            // A missing id and a null response both throw the same exception with the same
            // message, so callers cannot tell the two failures apart.
            if (faxBoxId == null) throw InvalidParameterException("Undefined faxBox")
            val accountId = account.accountId
            // Fax-box mode skips the filter map and passes the box id and date bounds straight to
            // the path-based endpoint.
            apiService.getInboxFaxesViaFaxBoxPath(accountId, faxBoxId, start, end)?.parse()
                ?: throw InvalidParameterException("Undefined faxBox")
        }
    }

    suspend fun getOutgoingFaxes(account: AccountModel, faxBox: String?, start: Long?, end: Long?): List<FaxDomainModel> {
        val accountId = account.accountId
        val filters = getFilters(account, faxBox, start, end)
        // Outgoing and outbox follow the same steps and differ only in the endpoint they call.
        val outgoingFaxesResponse = apiService.getOutgoingFaxes(accountId, filters)
        return outgoingFaxesResponse.parse()
    }


    suspend fun getOutboxFaxes(account: AccountModel, faxBoxId: String?, start: Long?, end: Long?): List<FaxDomainModel> {
        val accountId = account.accountId
        val filters = getFilters(account, faxBoxId, start, end)
        val outboxFaxesResponse = apiService.getOutboxFaxes(accountId, filters)
        return outboxFaxesResponse.parse()
    }

    // Filters either by fax box id or by the account's extension, depending on the mode.
    private fun getFilters(account: AccountModel, faxBoxId: String?, start: Long?, end: Long?): Map<String, String> {
        val filterName = if (filterByFaxBox) FILTER_BY_FAXBOX_ID else FILTER_BY_EXTENSION
        // In fax-box mode with faxBoxId "A" this gives filter_faxbox_id=A. A null id throws here,
        // before any request is sent. In extension mode the id is ignored and filter_ooma_ext is
        // set to the account's extension.
        val filterValue: String = if (filterByFaxBox) faxBoxId ?: throw InvalidParameterException(("Undefined faxBox")) else account.extension

        return FaxesFilters.Builder()
                .name(filterName)
                .value(filterValue)
                .createdFrom(start)
                .createdTo(end)
                .build()
                .toMap()
    }

    /**
     * Takes raw ids and applies no mode filter, so it works the same whatever filterByFaxBox is
     * set to.
     */
    suspend fun getFaxBoxes(accountId: String, ownerId: String): List<FaxBoxDomainModel> {
        return apiService.getFaxBoxes(accountId, ownerId)
                .faxBoxesList.map { it.parse() }
    }

    suspend fun deleteFax(account: AccountModel, faxBoxId: String?, type: FaxDomainModel.Type, faxId: String): Boolean {
        val accountId = account.accountId
        val folder = getFaxesFolder(type)
        // With null dates the map holds only the name/value entry, so the delete is scoped but has
        // no time window.
        val filter = getFilters(account, faxBoxId, null, null)
        val response = apiService.deleteFax(accountId, folder, faxId, filter)
        // Returns false for any status other than exactly "success".
        return response.status == SUCCESS
    }

    suspend fun getFaxAttachment(accountId: String, faxId: String, type: FaxDomainModel.Type): InputStream {
        val folder = getFaxesFolder(type)
        return apiService.getFaxAttachment(accountId, faxId, folder)!!.byteStream()
    }

    /**
     * The when is an expression with no else branch, so adding a value to Type will not compile
     * until a folder is mapped here.
     */
    private fun getFaxesFolder(type: FaxDomainModel.Type) = when (type) {
        FaxDomainModel.Type.INBOX -> "inbox"
        FaxDomainModel.Type.OUTBOX -> "outbox"
        FaxDomainModel.Type.OUTGOING -> "outgoing"
    }
}
