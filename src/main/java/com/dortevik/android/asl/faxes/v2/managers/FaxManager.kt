package com.dortevik.android.asl.faxes.v2.managers

import com.dortevik.android.asl.callflows.v2.domain.CallFlowRepository
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.faxes.v2.interactor.models.FaxBoxDomainModel
import com.dortevik.android.asl.faxes.v2.interactor.models.FaxDomainModel
import com.dortevik.android.asl.faxes.v2.interactor.models.sending.AttachedFile
import com.dortevik.android.asl.faxes.v2.interactor.models.sending.Sender
import com.dortevik.android.asl.faxes.v2.repository.CoverPageRepository
import com.dortevik.android.asl.faxes.v2.repository.FaxFilesRepository
import com.dortevik.android.asl.faxes.v2.repository.FaxesRepository
import com.dortevik.android.asl.managers.interfaces.IManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.utils.ASLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Faxes ("fax_manager"): the fax boxes of the user, the faxes of the selected box (inbox and sent)
 * with the date and search filters, fax files (downloaded once and kept), the read state of
 * incoming faxes, and sending. Changes of the selection and filters are told through
 * faxesEventsFlow; loads are framed by faxesLoadingFlow.
 */
class FaxManager(
    private val callFlowRepository: CallFlowRepository,
    private val faxesRepository: FaxesRepository,
    private val faxFilesRepository: FaxFilesRepository,
    private val coverPageRepository: CoverPageRepository,
    private val sendFaxRepository: SendFaxRepository,
) : IManager {

    private val _faxesLoadingFlow = MutableSharedFlow<FaxesLoadingNotification>(extraBufferCapacity = EVENTS_BUFFER)
    val faxesLoadingFlow: Flow<FaxesLoadingNotification> = _faxesLoadingFlow.asSharedFlow()

    private val _faxesEventsFlow = MutableSharedFlow<FaxesEvent>(extraBufferCapacity = EVENTS_BUFFER)
    val faxesEventsFlow: Flow<FaxesEvent> = _faxesEventsFlow.asSharedFlow()

    @Volatile
    private var faxBoxes: List<FaxBoxDomainModel> = emptyList()

    @Volatile
    private var currentFaxBox: FaxBoxDomainModel? = null

    @Volatile
    private var startDate: Long? = null

    @Volatile
    private var endDate: Long? = null

    @Volatile
    private var searchTemplate: String? = null

    // region fax boxes and filters

    /**
     * Loads the user's fax boxes. The selected box stays selected when it is still there;
     * otherwise the first box is selected.
     */
    suspend fun loadFaxBoxes(account: AccountModel): Result<List<FaxBoxDomainModel>> {
        val result = faxesRepository.getFaxBoxes(account)
        if (result is Result.Success) {
            val boxes = result.data ?: emptyList()
            faxBoxes = boxes
            val selected = boxes.firstOrNull { it.id == currentFaxBox?.id } ?: boxes.firstOrNull()
            if (selected?.id != currentFaxBox?.id) {
                currentFaxBox = selected
                _faxesEventsFlow.emit(FaxesEvent.OnFaxBoxChanged(selected))
            } else {
                currentFaxBox = selected
            }
        }
        return result
    }

    suspend fun setFaxBoxFilter(faxBoxId: String) {
        val box = faxBoxes.firstOrNull { it.id == faxBoxId } ?: run {
            ASLog.w("$LOG_TAG setFaxBoxFilter: unknown fax box $faxBoxId")
            return
        }
        currentFaxBox = box
        _faxesEventsFlow.emit(FaxesEvent.OnFaxBoxChanged(box))
    }

    /** Null start or end leaves that side of the range open. */
    suspend fun setDateFilter(start: Long?, end: Long?) {
        startDate = start
        endDate = end
        _faxesEventsFlow.emit(FaxesEvent.OnNewDateRange)
    }

    suspend fun setSearchTemplate(template: String?) {
        searchTemplate = template?.takeIf { it.isNotBlank() }
        _faxesEventsFlow.emit(FaxesEvent.OnNewSearchTemplate(searchTemplate))
    }

    suspend fun refreshFaxes() {
        _faxesEventsFlow.emit(FaxesEvent.OnRefreshFaxes)
    }

    // endregion

    // region faxes

    /**
     * Incoming faxes of the selected box. A fax never seen before counts as unread; the read state
     * is kept on the device.
     */
    suspend fun getInboxFaxes(account: AccountModel): Result<List<FaxDomainModel>> {
        val box = currentFaxBox ?: return Result.Failure(Error.IncorrectDataError)
        return loadFaxes {
            faxesRepository.getInboxFaxes(account, box.id, startDate, endDate)
        }.also { result ->
            if (result is Result.Success) {
                val faxes = result.data ?: emptyList()
                val readState = faxesRepository.getReadUnreadFaxesLocally(account)
                faxes.forEach { it.isUnread = readState[it.id] ?: true }
                faxesRepository.saveFaxesLocally(account, faxes)
                updateUnreadCount(box, faxes.count { it.isUnread })
            }
        }.filterBySearch()
    }

    /** Sent (outbox and outgoing) faxes of the selected box. */
    suspend fun getSentFaxes(account: AccountModel): Result<List<FaxDomainModel>> {
        val box = currentFaxBox ?: return Result.Failure(Error.IncorrectDataError)
        return loadFaxes {
            faxesRepository.getSentFaxes(account, box.id, startDate, endDate)
        }.filterBySearch()
    }

    /**
     * Deletes the faxes (id to kind) from the selected box and their downloaded files; the lists
     * reload without them.
     *
     * @return the ids deleted
     */
    suspend fun deleteFaxes(account: AccountModel, faxes: Map<String, FaxDomainModel.Type>): Result<List<String>> {
        val box = currentFaxBox ?: return Result.Failure(Error.IncorrectDataError)
        val result = faxesRepository.deleteFaxes(account, box.id, faxes)
        if (result is Result.Success) {
            withContext(Dispatchers.IO) { faxFilesRepository.deleteLoadedFaxes(result.data) }
            _faxesEventsFlow.emit(FaxesEvent.OnRefreshFaxes)
        }
        return result
    }

    /**
     * The fax document, downloaded on first use and then read from the device. Opening an
     * incoming fax marks it read.
     */
    suspend fun getFaxFile(account: AccountModel, id: String, type: FaxDomainModel.Type): Result<File> =
        withContext(Dispatchers.IO) {
            val name = id
            val local = faxFilesRepository.getLocalFaxFile(name)
            val file = local ?: when (val attachment = faxesRepository.getFaxAttachment(account, id, type)) {
                is Result.Success -> attachment.data?.use { faxFilesRepository.createFile(name, it) }
                is Result.Failure -> return@withContext Result.Failure(attachment.error)
            }
            if (file == null) {
                Result.Failure(Error.IOError)
            } else {
                if (type == FaxDomainModel.Type.INBOX) {
                    markRead(account, id)
                }
                Result.Success(file)
            }
        }

    /** A new incoming fax arrived: the lists reload. */
    suspend fun processFaxPush(faxId: String) {
        ASLog.d("$LOG_TAG processFaxPush: $faxId")
        _faxesEventsFlow.emit(FaxesEvent.OnRefreshFaxes)
    }

    // endregion

    // region sending

    suspend fun retrieveAttachedFiles(fileUris: List<String>): List<AttachedFile> =
        withContext(Dispatchers.IO) { faxFilesRepository.retrieveAttachedFiles(fileUris) }

    /** Stores what the cover page shows about the sender. */
    fun saveSenderSettings(address: String?, company: String?, footNotes: String?) {
        coverPageRepository.saveSenderAddress(address)
        coverPageRepository.saveSenderCompany(company)
        coverPageRepository.saveFootNotes(footNotes)
    }

    fun getDefaultFootNotes(): String = coverPageRepository.getFootNotes() ?: ""

    /** The sender as the cover page shows it, sending from the selected box. */
    suspend fun getSender(account: AccountModel): Sender {
        val faxNumbers = currentFaxBox?.faxNumbers ?: emptyList()
        return Sender(
            name = account.displayName,
            phone = account.login,
            company = coverPageRepository.getSenderCompany(),
            address = coverPageRepository.getSenderAddress(),
            activeFaxNumber = faxNumbers.firstOrNull() ?: "",
            faxNumbers = faxNumbers
        )
    }

    suspend fun sendFax(
        account: AccountModel,
        sender: Sender?,
        receiverName: String,
        receiverFax: String,
        coverPage: File?,
        files: List<AttachedFile>
    ): Result<Boolean> {
        val box = currentFaxBox ?: return Result.Failure(Error.IncorrectDataError)
        if (sender == null) return Result.Failure(Error.IncorrectDataError)
        return sendFaxRepository.sendFax(account, box, sender, receiverName, receiverFax, coverPage, files)
    }

    suspend fun faxSentSuccess() {
        _faxesEventsFlow.emit(FaxesEvent.FaxSentSuccess)
    }

    // endregion

    private suspend fun loadFaxes(load: suspend () -> Result<List<FaxDomainModel>>): Result<List<FaxDomainModel>> {
        _faxesLoadingFlow.emit(FaxesLoadingNotification.OnUpdateDataStart)
        return try {
            load()
        } finally {
            _faxesLoadingFlow.emit(FaxesLoadingNotification.OnUpdateDataFinish)
        }
    }

    private fun Result<List<FaxDomainModel>>.filterBySearch(): Result<List<FaxDomainModel>> {
        val template = searchTemplate ?: return this
        if (this !is Result.Success) return this
        val faxes = data ?: return this
        return Result.Success(faxes.filter {
            it.contactNumber.contains(template, ignoreCase = true) ||
                    it.contactName?.contains(template, ignoreCase = true) == true
        })
    }

    private suspend fun markRead(account: AccountModel, faxId: String) {
        val readState = faxesRepository.getReadUnreadFaxesLocally(account)
        if (readState[faxId] == false) return
        faxesRepository.updateFaxLocally(account, faxId, false)
        currentFaxBox?.let { updateUnreadCount(it, (it.unreadCount - 1).coerceAtLeast(0)) }
    }

    private suspend fun updateUnreadCount(box: FaxBoxDomainModel, count: Int) {
        if (box.unreadCount != count) {
            box.unreadCount = count
            _faxesEventsFlow.emit(FaxesEvent.OnFaxBoxCountChanged(box))
        }
    }

    override fun onCleared() {
        faxBoxes = emptyList()
        currentFaxBox = null
        startDate = null
        endDate = null
        searchTemplate = null
    }

    private companion object {
        const val LOG_TAG = "FaxManager:"
        const val EVENTS_BUFFER = 16
    }
}
