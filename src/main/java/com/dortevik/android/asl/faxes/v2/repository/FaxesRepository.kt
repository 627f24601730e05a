/*
 * Defines the per-account fax operations. The suspend methods fetch attachments, inbox and sent
 * lists and fax boxes, and delete faxes, each wrapped in Result so callers handle failure without
 * exceptions. The plain methods keep local state: which fax boxes have been loaded, and each fax's
 * read flag.
 */
package com.dortevik.android.asl.faxes.v2.repository

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.faxes.v2.interactor.models.FaxBoxDomainModel
import com.dortevik.android.asl.faxes.v2.interactor.models.FaxDomainModel
import com.dortevik.android.asl.models.AccountModel
import java.io.InputStream

interface FaxesRepository {
    suspend fun getFaxAttachment(
        account: AccountModel,
        faxId: String,
        type: FaxDomainModel.Type,
    ): Result<InputStream>

    /**
     * All three filters are nullable, so a caller can omit the fax box or either end of the time
     * range.
     */
    suspend fun getInboxFaxes(
        account: AccountModel,
        faxBoxId: String?,
        start: Long?,
        end: Long?,
    ): Result<List<FaxDomainModel>>

    suspend fun getSentFaxes(
        account: AccountModel,
        faxBoxId: String?,
        start: Long?,
        end: Long?,
    ): Result<List<FaxDomainModel>>

    /**
     * Each fax id is passed with its FaxDomainModel.Type, and the result is a list of string ids.
     */
    suspend fun deleteFaxes(
        account: AccountModel,
        faxBoxId: String?,
        faxes: Map<String, FaxDomainModel.Type>,
    ): Result<List<String>>

    suspend fun getFaxBoxes(account: AccountModel): Result<List<FaxBoxDomainModel>>

    /**
     * Records a fax box id for the account; getLoadedFaxBoxes returns these as a set, so an id
     * saved twice appears once.
     */
    fun saveFaxBoxLocally(account: AccountModel, faxBoxId: String)
    fun getLoadedFaxBoxes(account: AccountModel): Set<String>
    fun getReadUnreadFaxesLocally(account: AccountModel): Map<String, Boolean>
    fun saveFaxesLocally(account: AccountModel, faxes: List<FaxDomainModel>)

    /**
     * Changes one fax's isUnread flag for an account; getReadUnreadFaxesLocally reads flags from
     * the same per-account local state.
     */
    fun updateFaxLocally(account: AccountModel, faxId: String, isUnread: Boolean)
}
