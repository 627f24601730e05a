/*
 * Backs a send-fax screen by keeping attached files (keyed by URI), the sender, the receivers and
 * the cover-page settings as mutable fields. Every change rebuilds the immutable view state with
 * copy and recomputes sendEnabled through isReadyToSend. Sending sends only error-free files to
 * each receiver in turn on the IO dispatcher, rebuilding the cover page per receiver, and reports
 * progress and errors as view effects. It also loads fax boxes for a toolbar and follows fax-box
 * events from the interactor's event flow. personalName should be set before setSharing, because
 * box items are parsed with whatever value it holds at that moment.
 */
package com.dortevik.mobile.ui.faxes.v2.sending.viewmodels

import android.content.Context
import android.net.Uri
import android.telephony.PhoneNumberUtils
import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.NetworkError
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.faxes.v2.interactor.FaxSendInteractor
import com.dortevik.android.asl.faxes.v2.interactor.models.FaxBoxDomainModel
import com.dortevik.android.asl.faxes.v2.interactor.models.FaxError
import com.dortevik.android.asl.faxes.v2.interactor.models.sending.AttachedFile
import com.dortevik.android.asl.faxes.v2.interactor.models.sending.Sender
import com.dortevik.android.asl.faxes.v2.managers.FaxesEvent
import com.dortevik.android.asl.faxes.v2.managers.FaxesEvent.FaxSentSuccess
import com.dortevik.android.asl.faxes.v2.managers.FaxesEvent.OnFaxBoxChanged
import com.dortevik.android.asl.faxes.v2.managers.FaxesEvent.OnFaxBoxCountChanged
import com.dortevik.android.asl.faxes.v2.managers.FaxesEvent.OnNewDateRange
import com.dortevik.android.asl.faxes.v2.managers.FaxesEvent.OnNewSearchTemplate
import com.dortevik.android.asl.faxes.v2.managers.FaxesEvent.OnRefreshFaxes
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.jcc.types.CLTypes
import com.dortevik.mobile.ui.faxes.v2.sending.coverpage.CoverPageCreator
import com.dortevik.mobile.ui.faxes.v2.sending.coverpage.CoverPageNotes
import com.dortevik.mobile.ui.faxes.v2.sending.viewmodels.SendFaxViewModel.SendFaxErrorEffect.BadRequestErrorEffect
import com.dortevik.mobile.ui.faxes.v2.sending.viewmodels.SendFaxViewModel.SendFaxErrorEffect.InvalidNumberErrorEffect
import com.dortevik.mobile.ui.faxes.v2.sending.viewmodels.SendFaxViewModel.SendFaxErrorEffect.NoFilesErrorEffect
import com.dortevik.mobile.ui.faxes.v2.sending.viewmodels.SendFaxViewModel.SendFaxErrorEffect.OtherErrorEffect
import com.dortevik.mobile.ui.faxes.v2.sending.viewmodels.SendFaxViewModel.SendFaxErrorEffect.TooLargeFileErrorEffect
import com.dortevik.mobile.ui.faxes.v2.sending.viewmodels.SendFaxViewModel.SendFaxViewEffect.OpenCoverPageEffect
import com.dortevik.mobile.ui.faxes.v2.sending.viewmodels.SendFaxViewModel.SendFaxViewEffect.SendFaxSuccessEffect
import com.dortevik.mobile.ui.faxes.v2.sending.viewmodels.SendFaxViewModel.SendFaxViewEffect.ShowProgressViewEffect
import com.dortevik.mobile.ui.faxes.v2.sending.viewmodels.SendFaxViewState.Attachment
import com.dortevik.mobile.ui.faxes.v2.sending.viewmodels.SendFaxViewState.AttachmentError
import com.dortevik.mobile.ui.views.boxselection.BoxItem
import com.dortevik.mobile.ui.views.boxselection.ToolbarBoxesState
import com.dortevik.mobile.ui.views.boxselection.parse
import com.dortevik.mobile.utilities.contactIconId
import com.dortevik.mobile.utilities.contactName
import com.dortevik.mobile.utilities.number
import com.dortevik.mobile.utilities.phoneNumber
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.Effect
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect

class SendFaxViewModel : BaseViewModel<SendFaxViewState>() {

    internal val interactor: FaxSendInteractor = FaxSendInteractor()
    /**
     * Keyed by the URI string, so adding the same URI twice keeps the first entry, and deleteFile
     * removes by that same key.
     */
    private val attachedFiles = mutableMapOf<String, AttachedFile>()

    private var sender: Sender? = null
    /**
     * Replaced as a whole by setReceivers; it is not part of the view state and only influences
     * sendEnabled and sending.
     */
    private var receivers: List<ReceiverVO> = emptyList()

    /**
     * One mutable instance, handed by reference to every view state copy, so edits to it are
     * visible through any state that holds it.
     */
    private val coverPageVO = CoverPageVO()
    /**
     * Read when fax boxes are parsed into toolbar items; changing it later does not re-parse items
     * already in the state.
     */
    var personalName: String = ""

    val maxAttachmentSize: Long
        get() = MAX_FILE_SIZE

    /**
     * viewState must be assigned before initSender and subscribeOnFaxesEvents, because both later
     * copy from it. With no files the attachment size is 0, so sending starts disabled.
     */
    init {
        viewState =
            SendFaxViewState(getAttachment(), null, coverPageVO, null, false)
        initSender()
        subscribeOnFaxesEvents()
    }

    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    internal val loggerManager: ILoggerManager
        get() = serviceManager.getManager("logger") as ILoggerManager

    private fun initSender() {
        viewModelScope.launch {
            // The sender is fetched on IO; a null result leaves the previous sender and view state
            // untouched.
            val sender = withContext(Dispatchers.IO) { interactor.getSender() }
            sender?.let {
                this@SendFaxViewModel.sender = it
                viewState = viewState.copy(sender = it, sendEnabled = isReadyToSend())
            }
        }
    }

    /**
     * Sums the size of every file, including files that carry an error, and keeps only the first
     * per-file error in map iteration order. For example, files of 6 MiB and 5 MiB total
     * 11,534,336 bytes, which is over 10,485,760, so the result is LIMIT_EXCEEDED even if one file
     * is also unreadable.
     */
    private fun getAttachment(): Attachment {
        var size = 0L
        var error: AttachmentError? = null
        for (file in attachedFiles.values) {
            size += file.fileSize
            if (error == null) {
                when (file.error) {
                    AttachedFile.FaxFileError.NOT_READABLE -> error = AttachmentError.FILE_NOT_READABLE
                    AttachedFile.FaxFileError.INCORRECT_FORMAT -> error = AttachmentError.FILE_INCORRECT_FORMAT
                    else -> {}
                }
            }
        }
        if (size > MAX_FILE_SIZE) {
            error = AttachmentError.LIMIT_EXCEEDED
        }
        return Attachment(attachedFiles.values, size, error)
    }

    fun deleteFile(file: AttachedFile) {
        attachedFiles.remove(file.uri)
        viewState = viewState.copy(attachment = getAttachment(), sendEnabled = isReadyToSend())
    }

    /**
     * Footnotes are fetched only the first time the editor opens. The state is pushed before the
     * fetch finishes, so coverPageNotes can still be null there. Until it arrives,
     * setCoverPageNotes and setFootNotes do nothing and createCoverPage returns null.
     */
    fun showCoverPageEditor(isShown: Boolean) {
        coverPageVO.isAdded = isShown
        if (coverPageVO.isAdded && coverPageVO.coverPageNotes == null) {
            viewModelScope.launch {
                coverPageVO.coverPageNotes = CoverPageNotes(footNotes = interactor.getFootNotes())
            }
        }
        viewState = viewState.copy(coverPage = coverPageVO)
    }

    /**
     * Pushes a new state only when the text actually changed.
     */
    fun setCoverPageNotes(coverPagesNotes: String) {
        coverPageVO.coverPageNotes?.let {
            if (coverPagesNotes != it.notes) {
                it.notes = coverPagesNotes
                viewState = viewState.copy(
                    coverPage = coverPageVO
                )
            }
        }
    }

    fun setFootNotes(newFootNotes: String) {
        coverPageVO.coverPageNotes?.let {
            if (newFootNotes != it.footNotes) {
                it.footNotes = newFootNotes
                viewState = viewState.copy(coverPage = coverPageVO)
            }
        }
    }

    /**
     * Returns formatted copies for display, or an empty list while the sender is still loading.
     */
    fun getSenderFaxNumbers(): List<String> {
        val faxNumbers = mutableListOf<String>()
        sender?.let {
            it.faxNumbers.forEach { number ->
                faxNumbers.add(PhoneNumberFormatter.formatNumber(number))
            }
        }
        return faxNumbers
    }

    /**
     * The interactor turns the URI strings into AttachedFile entries. Entries whose URI is already
     * attached are skipped, and state is pushed once after the whole batch is added.
     */
    fun addFiles(files: List<Uri>) {
        viewModelScope.launch {
            interactor.getFiles(files.map { it.toString() }).forEach {
                if (!attachedFiles.containsKey(it.uri)) {
                    attachedFiles[it.uri] = it
                }
            }
            viewState = viewState.copy(attachment = getAttachment(), sendEnabled = isReadyToSend())
        }
    }

    fun hasFiles(): Boolean {
        return attachedFiles.isNotEmpty()
    }

    /**
     * Receivers are snapshotted at call time and keyed by fax number, so two contacts with the
     * same fax number collapse into one send, with the later contact winning.
     */
    fun sendFax(context: Context) {
        val receivers = receivers.associateBy { it.fax }.toMutableMap()
        viewModelScope.launch {
            // Without a loaded sender it returns silently, with no progress or error effect.
            val sender = sender ?: return@launch

            // Files with an error are left out without notice, and the remaining files are still
            // sent.
            val files = getCorrectFiles()

            if (files.isEmpty()) {
                setViewEffect(NoFilesErrorEffect)
                return@launch
            }

            setViewEffect(ShowProgressViewEffect(true))

            val errors = HashMap<String, Error>()

            val iterator = receivers.iterator()
            // Receivers are sent one after another. Each failure emits its own error effect, and
            // the loop continues with the next receiver.
            while (iterator.hasNext()) {
                val receiver = iterator.next().value
                when (val result = sendFax(context, sender, receiver, files)) {
                    is Result.Success -> iterator.remove()
                    is Result.Failure -> {
                        setViewEffect(processSendingError(result.error, receiver))
                        errors[receiver.fax] = result.error
                    }
                }
            }

            setViewEffect(ShowProgressViewEffect(false))

            // The success effect and interactor.sendSuccess happen only when every receiver
            // succeeded. For example, with three receivers and one failure, the user sees one
            // error effect and the progress is hidden, but no success is reported.
            if (errors.isEmpty()) {
                setViewEffect(SendFaxSuccessEffect)
                interactor.sendSuccess()
            }
        }
    }

    /**
     * Runs on IO and builds a new cover page for each call, so each receiver gets a page addressed
     * to them.
     */
    private suspend fun sendFax(
        context: Context,
        sender: Sender,
        receiver: ReceiverVO,
        files: List<AttachedFile>
    ): Result<Boolean> = withContext(Dispatchers.IO) {
        ASLog.d("sendFax: $sender, $receiver $files")
        // Only the first two and the last digit of the number are logged
        loggerManager.logMessage(
            CLTypes.LogLevel.LOG_LEVEL_MANDATORY,
            "Sending a fax to " + receiver.phone.take(2) + "..." + receiver.phone.takeLast(1)
        )
        val coverPage = createCoverPage(context, sender, receiver, files)
        interactor.sendFax(sender, receiver.name, receiver.fax, coverPage, files)
    }

    /**
     * Maps the known network and fax errors to specific effects; every other error becomes
     * OtherErrorEffect.
     */
    private fun processSendingError(error: Error, receiver: ReceiverVO): Effect {
        ASLog.d("processSendingError $error")
        return when (error) {
            is NetworkError.BadRequest -> BadRequestErrorEffect(receiver.name)
            is NetworkError.LargeFile -> TooLargeFileErrorEffect
            is FaxError.InvalidNumberError -> InvalidNumberErrorEffect(receiver.fax)
            else -> OtherErrorEffect
        }
    }

    /**
     * The preview uses the first receiver, or a null receiver if none is set yet. Nothing is
     * emitted when the sender is missing or no cover page can be produced.
     */
    fun openCoverPage(context: Context) {
        sender?.let {
            createCoverPage(context, it, receivers.firstOrNull(), getCorrectFiles())?.let { file ->
                setViewEffect(OpenCoverPageEffect(file.toString()))
            }
        }
    }

    internal fun createCoverPage(
        context: Context,
        sender: Sender,
        receiver: ReceiverVO?,
        files: List<AttachedFile>
    ): File? {
        // Returns null unless the cover page is turned on and its notes have been loaded.
        if (coverPageVO.isAdded) {
            coverPageVO.coverPageNotes?.let {
                // The page count covers the cover itself plus every file's pages. For example,
                // files of 3 and 2 pages give 6.
                it.pages = 1 + files.sumOf { file -> file.count }
                return CoverPageCreator.create(context, receiver, sender, it)
            }
        }
        return null
    }

    /**
     * Both the phone and fax fields are converted to the country-with-plus format before being
     * stored.
     */
    private fun getReceiver(contact: Contact): ReceiverVO = ReceiverVO(
        contact.contactName,
        getCountryWithPlusFormat(contact.phoneNumber),
        getCountryWithPlusFormat(contact.number),
        contact.contactIconId
    )

    /**
     * Keeps only files whose error is null, in map order.
     */
    private fun getCorrectFiles(): List<AttachedFile> = this.attachedFiles.values.mapNotNull {
        if (it.error == null) {
            it
        } else {
            null
        }
    }

    /**
     * The check compares the raw input, but the stored value has its separators stripped. For
     * example, "+1 555-0100" is stored as "+15550100". The sender object is changed in place.
     */
    fun onFaxNumberSelected(faxNumber: String) {
        sender?.let {
            if (it.activeFaxNumber != faxNumber) {
                val numberWithoutSeparators = PhoneNumberUtils.stripSeparators(faxNumber)
                it.activeFaxNumber = numberWithoutSeparators
                viewState = viewState.copy(sender = it)
            }
        }
    }

    /**
     * Changes the shared sender in place and pushes state only on a real change.
     */
    fun setAddress(address: String) {
        sender?.let {
            if (it.address != address) {
                it.address = address
                viewState = viewState.copy(sender = it)
            }
        }
    }

    fun setCompany(company: String) {
        sender?.let {
            if (it.company != company) {
                it.company = company
                viewState = viewState.copy(sender = it)
            }
        }
    }

    /**
     * Requires a loaded sender, at least one receiver, a total file size above zero and no
     * attachment error.
     */
    private fun isReadyToSend(): Boolean = sender != null && receivers.isNotEmpty() && isValidAttachment()

    private fun isValidAttachment() = with(getAttachment()) { size > 0 && error == null }

    /**
     * Saves on IO; fields whose source is not loaded yet are passed as null.
     */
    fun saveData() {
        viewModelScope.launch(Dispatchers.IO) {
            interactor.saveSenderDefaults(
                sender?.address,
                sender?.company,
                coverPageVO.coverPageNotes?.footNotes
            )
        }
    }

    /**
     * Only sendEnabled changes in the view state, because receivers are not shown there.
     */
    fun setReceivers(contacts: List<Contact>) {
        receivers = contacts.map { getReceiver(it) }
        viewState = viewState.copy(sendEnabled = isReadyToSend())
    }

    /**
     * Collects for the life of viewModelScope and hands each event to handleFaxesEvents.
     */
    private fun subscribeOnFaxesEvents() {
        viewModelScope.launch {
            interactor.faxesEventsFlow.collect {
                handleFaxesEvents(it)
            }
        }
    }

    /**
     * Only the two fax-box events change state; the other events are matched and ignored.
     */
    internal fun handleFaxesEvents(faxesEvent: FaxesEvent) {
        ASLog.d("faxbox handleFaxesEvents: ${faxesEvent::class.java.name}")
        when (faxesEvent) {
            is OnFaxBoxChanged -> setFaxBox(faxesEvent.faxBox)
            is OnFaxBoxCountChanged -> setFaxBox(faxesEvent.faxBox)
            OnRefreshFaxes -> {}
            OnNewDateRange -> {}
            is OnNewSearchTemplate -> {}
            FaxSentSuccess -> {}
        }
    }

    /**
     * If the toolbar state is still null because setSharing has not loaded any boxes, the
     * safe-call copy stays null and the event has no visible effect. A null box clears the
     * selection and sets the unread count to 0.
     */
    private fun setFaxBox(faxBox: FaxBoxDomainModel?) {
        viewState = viewState.copy(
            faxBoxes = viewState.faxBoxes?.copy(
                selectedBox = faxBox?.let { it.parse(personalName) },
                unreadCount = faxBox?.unreadCount ?: 0
            )
        )
    }

    /**
     * Boxes are loaded on IO. A failure emits OtherErrorEffect, while a success with null data
     * changes nothing.
     */
    fun setSharing() {
        viewModelScope.launch {
            when (val result = withContext(Dispatchers.IO) { interactor.loadFaxBoxes() }) {
                is Result.Failure -> setViewEffect(OtherErrorEffect)
                is Result.Success -> result.data?.let { handleFaxBoxes(it) }
            }
        }
        subscribeOnFaxesEvents()
    }

    /**
     * The first box becomes the selected one. An empty list leaves the toolbar state unchanged, so
     * it stays hidden or keeps its earlier boxes.
     */
    private fun handleFaxBoxes(faxBoxes: List<FaxBoxDomainModel>) {
        ASLog.d("handleFaxBoxes: $faxBoxes")
        if (faxBoxes.isNotEmpty()) {
            val boxItems = faxBoxes.map { it.parse(personalName) }
            val selected = boxItems[0]
            viewState = viewState.copy(
                faxBoxes = ToolbarBoxesState(
                    boxes = boxItems,
                    selectedBox = selected,
                    unreadCount = selected.unreadCount,
                    isVisible = true,
                    isSingleBox = boxItems.size == 1
                )
            )
        }
    }

    /**
     * The box filter is saved on IO and the sender is reloaded, but the toolbar selection is
     * updated at once without waiting for either.
     */
    fun onFaxBoxSelected(faxBox: BoxItem) {
        viewModelScope.launch(Dispatchers.IO) {
            interactor.setFaxBoxFilter(faxBox.id)
        }
        initSender()
        viewState = viewState.copy(
            faxBoxes = viewState.faxBoxes?.copy(
                selectedBox = faxBox
            )
        )
    }

    private fun getCountryWithPlusFormat(phoneNumber: String): String = PhoneNumberFormatter.getNumberInFormat(
        phoneNumber, AbsPhoneNumberFormatter.NumberFormat.COUNTRY_WITH_PLUS
    )

    /**
     * isAdded reflects whether the editor is shown, and coverPageNotes stays null until the
     * footnotes are first fetched.
     */
    data class CoverPageVO(
        var coverPageNotes: CoverPageNotes? = null,
        var isAdded: Boolean = false
    )

    /**
     * One-off signals for the screen, emitted through setViewEffect rather than stored in the view
     * state.
     */
    sealed class SendFaxViewEffect : Effect {
        data class ShowProgressViewEffect(val visible: Boolean) : SendFaxViewEffect()
        object SendFaxSuccessEffect : SendFaxViewEffect()
        data class OpenCoverPageEffect(val filePath: String) : SendFaxViewEffect()
    }

    /**
     * Extends SendFaxViewEffect, so error effects go through the same effect channel as progress
     * and success.
     */
    sealed class SendFaxErrorEffect : SendFaxViewEffect() {
        object NoFilesErrorEffect : SendFaxErrorEffect()
        class BadRequestErrorEffect(val name: String) : SendFaxErrorEffect()
        object TooLargeFileErrorEffect : SendFaxErrorEffect()
        object OtherErrorEffect : SendFaxErrorEffect()
        class InvalidNumberErrorEffect(val faxNumber: String) : SendFaxErrorEffect()
    }

    companion object {
        /**
         * The limit applies to the combined size of all attached files, not to each file alone.
         */
        private const val MAX_FILE_SIZE = 10_485_760L // 10 * 1024 * 1024
    }
}
