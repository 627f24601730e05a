package com.dortevik.android.asl.managers

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.base.account.AccountProperties
import com.dortevik.android.asl.base.account.getAccountProperties
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.events.GetDidsEvent
import com.dortevik.android.asl.executor.JobResult
import com.dortevik.android.asl.managers.interfaces.IMessagingManager
import com.dortevik.android.asl.managers.interfaces.IMessagingSettingsManager
import com.dortevik.android.asl.managers.messaging.DidSelectorFactory
import com.dortevik.android.asl.messagingboxes.DidStatusHandler
import com.dortevik.android.asl.messagingboxes.UnreadCountReceiver
import com.dortevik.android.asl.messagingboxes.domain.models.SelectedBoxState
import com.dortevik.android.asl.messagingboxes.domain.repositories.BoxesCountersRepository
import com.dortevik.android.asl.messagingboxes.models.MessagingBoxDomainModel
import com.dortevik.android.asl.messagingboxes.models.MessagingBoxesState
import com.dortevik.android.asl.messagingboxes.domain.repositories.MessagingBoxSettingsRepository
import com.dortevik.android.asl.models.DidsWithStatus
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The SMS boxes of the current account ("messaging_setting_manager"): their alert preferences,
 * the box that messages are sent from (the one whose number is the account's messaging DID) and
 * the unread counts. Boxes come from the cache unless a refresh is forced.
 */
internal class MessagingSettingManager(
    private val boxesRepository: MessagingBoxSettingsRepository,
    private val countersRepository: BoxesCountersRepository,
    private val didStatusHandler: DidStatusHandler,
    private val unreadCountReceiver: UnreadCountReceiver,
    private val coroutineScope: CoroutineScope,
) : IMessagingSettingsManager {

    /** Null until a box list has been loaded. */
    private val boxes = MutableStateFlow<List<MessagingBoxDomainModel>?>(null)
    /** Box loads and changes run one at a time, so an older answer never overwrites a newer one, in [boxes] or in the cache. */
    private val boxesCalls = Mutex()

    /** The account's messaging DID as last read; null until read. */
    private val selectedDid = MutableStateFlow<String?>(null)

    private val _boxesUnreadCount = MutableStateFlow<Map<String, Int>>(emptyMap())

    private val serviceManager get() = ServiceManager.instance

    private val accountManager: IAccountManager
        get() = serviceManager.getManager("account") as IAccountManager

    private val accountProperties: AccountProperties?
        get() = accountManager.currentAccount.getAccountProperties()

    init {
        didStatusHandler.register()
        unreadCountReceiver.register()
    }

    override val currentMessagingBox: Result<MessagingBoxDomainModel>
        get() {
            val did = accountManager.currentAccount?.messagingDID
            if (did.isNullOrEmpty()) {
                return Result.Failure(Error.IncorrectDataError)
            }
            return findBoxByDid(did)?.let { Result.Success(it) }
                ?: Result.Failure(Error.IncorrectDataError)
        }

    /** Only a SUCCESS status comes with the boxes. */
    override val boxesState: Flow<MessagingBoxesState> =
        combine(didStatusHandler.didStatusFlow, boxes) { didStatus, boxes ->
            MessagingBoxesState(
                didStatus,
                boxes.takeIf { didStatus == DidsWithStatus.DidStatus.SUCCESS }
            )
        }.distinctUntilChanged()

    private val selectedBoxState: Flow<SelectedBoxState> =
        combine(boxes, selectedDid) { boxes, did ->
            when {
                boxes == null -> SelectedBoxState.NotInitialized
                did.isNullOrEmpty() -> SelectedBoxState.NoBox
                else -> boxes.firstOrNull { ContactUtils.compareNumbers(it.number, did) }
                    ?.let { SelectedBoxState.Selected(it) }
                    ?: SelectedBoxState.NoBox
            }
        }.distinctUntilChanged()

    override fun getSelectedBoxState(): Flow<SelectedBoxState> = selectedBoxState

    /** Notifications are shown only for a known box whose message alerts are on. */
    override fun isEnabledNotificationFor(number: String?): Boolean {
        if (number.isNullOrEmpty()) {
            return false
        }
        return findBoxByDid(number)?.isMessageAlerts == true
    }

    override fun updateBoxPreferences() {
        coroutineScope.launch(Dispatchers.IO) {
            getBoxPreferences(forceRequest = true)
        }
    }

    override fun updateBoxPreferencesBlocking() {
        runBlocking(Dispatchers.IO) {
            getBoxPreferences(forceRequest = true)
        }
    }

    override fun updateMessagesUnreadCounts() {
        refreshSelectedDid()
        coroutineScope.launch(Dispatchers.IO) {
            val currentBoxes = boxes.value ?: loadBoxes(forceRequest = false) ?: return@launch
            when (val result = countersRepository.getUnreadMessagesCounts(currentBoxes)) {
                is Result.Success -> _boxesUnreadCount.value = result.data.orEmpty()
                // The counts read before the failure are still kept.
                is Result.Failure -> result.cachedData?.let { counts ->
                    _boxesUnreadCount.update { it + counts }
                }
            }
        }
    }

    override fun getBoxNameById(boxId: String): String = getBoxById(boxId)?.name.orEmpty()

    override fun getBoxById(boxId: String): MessagingBoxDomainModel? =
        boxes.value?.firstOrNull { it.boxId == boxId }

    override fun getBoxByDid(did: String): MessagingBoxDomainModel? = findBoxByDid(did)

    /** Empty when no box has that id. */
    override fun getDidByBoxId(boxId: String): String = getBoxById(boxId)?.number.orEmpty()

    override val allBoxIds: List<String>
        get() = boxes.value?.map { it.boxId }.orEmpty()

    /** Empty when no box has that number. */
    override fun getBoxIdByDid(did: String): String = findBoxByDid(did)?.boxId.orEmpty()

    override fun updateMessagesUnreadCountForDid(did: String) {
        val box = findBoxByDid(did) ?: return
        coroutineScope.launch(Dispatchers.IO) {
            val result = countersRepository.getUnreadMessagesCount(box)
            if (result is Result.Success) {
                _boxesUnreadCount.update { it + (box.boxId to (result.data ?: 0)) }
            }
        }
    }

    override val totalUnreadCount: Flow<Int> = unreadCountReceiver.totalUnreadCount

    override val boxesUnreadCount: Flow<Map<String, Int>> = _boxesUnreadCount.asStateFlow()

    override val didStatus: DidsWithStatus.DidStatus
        get() = didStatusHandler.didStatus

    override suspend fun getBoxPreferences(forceRequest: Boolean): Result<List<MessagingBoxDomainModel>> {
        val properties = accountProperties ?: return Result.Failure(Error.LogoutError)
        didStatusHandler.refresh()
        refreshSelectedDid()
        val result = boxesCalls.withLock {
            boxesRepository.getBoxPreferences(properties, forceRequest).also { result ->
                when (result) {
                    is Result.Success -> keepBoxes(result.data.orEmpty())
                    is Result.Failure -> result.cachedData?.let(::keepBoxes)
                }
            }
        }
        when (result) {
            is Result.Success -> keepDidOnBoxes(result.data.orEmpty())
            is Result.Failure -> ASLog.e("$LOG_TAG getBoxPreferences: ${result.error}")
        }
        return result
    }

    /** A flag left null keeps the box's current value. */
    override suspend fun changeBoxPreferences(
        boxId: String,
        smsAlerts: Boolean?,
        coworkersAlerts: Boolean?
    ): Result<Unit> {
        val properties = accountProperties ?: return Result.Failure(Error.LogoutError)
        return changeBoxPreferences(properties, boxId, smsAlerts, coworkersAlerts)
    }

    override suspend fun changeBoxPreferences(
        accountProperties: AccountProperties,
        boxId: String,
        smsAlerts: Boolean?,
        coworkersAlerts: Boolean?
    ): Result<Unit> {
        val box = getBoxById(boxId)
        val newSmsAlerts = smsAlerts ?: box?.isMessageAlerts ?: false
        val newCoworkersAlerts = coworkersAlerts ?: box?.isCoworkersAlerts ?: false
        val result = boxesCalls.withLock {
            boxesRepository.changeBoxPreferences(accountProperties, boxId, newSmsAlerts, newCoworkersAlerts).also { result ->
                when (result) {
                    is Result.Success -> result.data?.let(::keepBoxes)
                    is Result.Failure -> result.cachedData?.let(::keepBoxes)
                }
            }
        }
        return when (result) {
            is Result.Success -> Result.Success(Unit)
            is Result.Failure -> {
                ASLog.e("$LOG_TAG changeBoxPreferences: ${result.error}")
                Result.Failure(result.error)
            }
        }
    }

    override fun onCleared() {
        didStatusHandler.unregister()
        unreadCountReceiver.unregister()
    }

    private suspend fun loadBoxes(forceRequest: Boolean): List<MessagingBoxDomainModel>? =
        when (val result = getBoxPreferences(forceRequest)) {
            is Result.Success -> result.data
            is Result.Failure -> result.cachedData
        }

    /**
     * Keeps the account's messaging DID on one of the boxes' numbers: a DID still offered stays,
     * otherwise the selector picks one and messaging is set up on it. Announces the DID status
     * (NOT_SUPPORTED without boxes) to the status handler and the other listeners.
     */
    private suspend fun keepDidOnBoxes(boxes: List<MessagingBoxDomainModel>) {
        val account = accountManager.currentAccount ?: return
        val dids = boxes.mapNotNull { PhoneNumberFormatter.getMessagingFormatNumber(it.number)?.takeIf(String::isNotEmpty) }.distinct()
        val didsWithStatus = DidsWithStatus().apply {
            didsList = ArrayList(dids)
            didStatus = if (dids.isEmpty()) DidsWithStatus.DidStatus.NOT_SUPPORTED else DidsWithStatus.DidStatus.SUCCESS
        }
        val oldDid = account.messagingDID
        val newDid = when {
            dids.isEmpty() -> null
            !oldDid.isNullOrEmpty() && dids.any { ContactUtils.compareNumbers(it, oldDid) } -> oldDid
            else -> DidSelectorFactory.getSelector().select(dids)
        }
        // The account holds the status and the DID before anyone hears of them.
        account.setDidStatus(didsWithStatus.didStatus)
        account.setDids(dids)
        account.messagingDID = newDid
        accountManager.updateAccount(account)
        if (newDid != null && newDid != oldDid) {
            (serviceManager.getManager("messaging_manager") as IMessagingManager).setupDIDNumber(newDid)
        }
        serviceManager.eventBus.post(GetDidsEvent(didsWithStatus, JobResult<Any>().also { it.setSuccess(true) }))
    }

    /** The cache holds no MMS flag: a box read from it keeps the one the server last gave its number. */
    private fun keepBoxes(read: List<MessagingBoxDomainModel>) {
        boxes.value = read.map { box -> box.takeIf { it.isMmsEnabled != null } ?: box.copy(isMmsEnabled = findBoxByDid(box.number)?.isMmsEnabled) }
    }

    private fun findBoxByDid(did: String): MessagingBoxDomainModel? =
        boxes.value?.firstOrNull { ContactUtils.compareNumbers(it.number, did) }

    private fun refreshSelectedDid() {
        selectedDid.value = accountManager.currentAccount?.messagingDID
    }

    private companion object {
        const val LOG_TAG = "MessagingSettingManager:"
    }
}
