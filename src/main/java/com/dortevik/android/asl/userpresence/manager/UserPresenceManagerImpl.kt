/*
 * Keeps one observable map from extension numbers and formatted phone numbers to a presence value,
 * built from three sources: Mattermost chat statuses, do-not-disturb flags (per user or per
 * device, fixed by the constructor flag) and active Kazoo call channels. Each source has its own
 * cache that an update method replaces in full. After any update, updateStatusesAndNotify merges
 * the caches into the StateFlow and posts an event on the bus. Subscriptions start and stop from
 * the chats-enabled feature flow in init. Long-running collectors are kept in collectJobs so they
 * can be cancelled together.
 */
package com.dortevik.android.asl.userpresence.manager

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.appconfig.domain.models.PresenceOptionType
import com.dortevik.android.asl.appconfig.domain.models.isEnabled
import com.dortevik.android.asl.appconfig.domain.models.timerMs
import com.dortevik.android.asl.chat.repository.IChatManager
import com.dortevik.android.asl.contacts.domain.extension.ExtensionManager
import com.dortevik.android.asl.devices.models.DeviceDomainModel
import com.dortevik.android.asl.devices.repository.DevicesRepository
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.errorhandling.domain.getErrors
import com.dortevik.android.asl.events.MattermostUserStatusUpdatedEvent
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.WebAPIManager
import com.dortevik.android.asl.managers.interfaces.IBlackholeNotificationsManager
import com.dortevik.android.asl.managers.interfaces.IFeatureManagerObserver
import com.dortevik.android.asl.models.toExtension
import com.dortevik.android.asl.models.webapi.ExtensionsModel
import com.dortevik.android.asl.models.webapi.KazooChannels
import com.dortevik.android.asl.network.exceptions.NetworkException
import com.dortevik.android.asl.repository.extension.ExtensionHelper
import com.dortevik.android.asl.userpresence.interactor.UserPresence
import com.dortevik.android.asl.userpresence.interactor.UsersPresenceDomainModel
import com.dortevik.android.asl.users.UsersRepository
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.android.asl.utils.formatPhoneNumber

import java.io.IOException
import java.util.Collections

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.conflate

/**
 * isDndByDevice fixes for the whole instance which DND source is used: device-level DND lookups
 * when true, the user records' doNotDisturb flag when false.
 */
@OptIn(FlowPreview::class)
class UserPresenceManagerImpl(
    private val isDndByDevice: Boolean,
) : UserPresenceManager {

    companion object {
        private const val LOG_TAG = "UserPresenceManagerImpl: "
    }

    /**
     * Starts empty and receives a fresh merged map from every updateStatusesAndNotify call;
     * clearCache resets it to empty.
     */
    private val _userPresenceStatus = MutableStateFlow(UsersPresenceDomainModel.empty)
    private val userPresenceStatus = _userPresenceStatus.asStateFlow()

    override fun getUserPresenceStatus() = userPresenceStatus

    private val usersRepository = UsersRepository()
    private val devicesRepository = DevicesRepository()

    /**
     * These flags stop init from subscribing a second time when isChatsEnabled emits again with
     * the same outcome; teardown resets them.
     */
    private var isDndAndInCallInitialized = false
    private var isMattermostInitialized = false

    /**
     * Each cache holds the extension number plus every formatted phone number of a matched
     * extension, so a lookup works by either key. Updates assign a new collection rather than
     * mutating the old one.
     */
    private var mattermostUserPresence: Map<String, MattermostUserPresence> = emptyMap()
    private var kazooChannelUserPresence = hashSetOf<String>()
    private var dndUserPresence = hashSetOf<String>()

    /**
     * These getters look the manager up on every access, so each call uses whatever instance the
     * ServiceManager holds at that moment.
     */
    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()
    private val chatManager: IChatManager
        get() = serviceManager.getManagerV2("mattermost_chat") as IChatManager
    private val blackholeNotificationsManager: IBlackholeNotificationsManager
        get() = serviceManager.getManager("blackhole_notifications") as IBlackholeNotificationsManager
    private val accountManager: IAccountManager
        get() = serviceManager.getManager("account") as IAccountManager
    private val webAPIManager: WebAPIManager
        get() = serviceManager.getManager("web_api") as WebAPIManager
    private val extensionManager: ExtensionManager
        get() = serviceManager.getManager("extension_manager") as ExtensionManager
    private val appConfigManager: AppConfigManager
        get() = serviceManager.getManagerV2("app_config_manager") as AppConfigManager
    private val presenceOptions: AppConfig.PresenceOptions?
        get() = appConfigManager.appConfig?.server?.presenceOptions
    private val featureManagerObserver: IFeatureManagerObserver
        get() = ServiceManager.getInstance().getManagerV2("feature_manager") as IFeatureManagerObserver

    /**
     * The job and scope are vars because onCleared cancels them and installs fresh ones.
     */
    private var parentJob = SupervisorJob()
    /**
     * Only long-lived flow collectors go in here; one-off launches such as the initial fetch are
     * not tracked.
     */
    private val collectJobs: MutableList<Job> = Collections.synchronizedList(mutableListOf<Job>())
    private var coroutineScope = CoroutineScope(parentJob + Dispatchers.IO)

    init {
        ASLog.d("$LOG_TAG starting UserPresenceManager")
        coroutineScope.launch {
            featureManagerObserver.isChatsEnabled.collect { chatsEnabled ->
                val mattermostPresenceEnabled = presenceOptions.isEnabled(PresenceOptionType.MATTERMOST)
                // Teardown happens only when chats are off and the Mattermost presence option is
                // on. If chats are off and the option is also off, the else branch still starts
                // the blackhole subscriptions but skips Mattermost, because chatsEnabled is false.
                if (!chatsEnabled && mattermostPresenceEnabled) {
                    if (isDndAndInCallInitialized || isMattermostInitialized) {
                        unsubscribeFromUserPresenceChanges()
                        clearCache()
                        isDndAndInCallInitialized = false
                        isMattermostInitialized = false
                    }
                } else {
                    if (!isMattermostInitialized && chatsEnabled) {
                        subscribeToMattermostUserPresenceChanges()
                        // The collector is registered before the status request is sent, so it is
                        // already in place before the request is made.
                        chatManager.requestUserStatus()
                        isMattermostInitialized = true
                    }
                    if (!isDndAndInCallInitialized) {
                        subscribeToKazooBlackholeEvents()
                        // The blackhole manager starts after its three flows have collectors
                        // attached.
                        blackholeNotificationsManager.start()
                        isDndAndInCallInitialized = true
                    }
                }
            }
        }
    }

    /**
     * Bypasses the dnd.enabled option and the timer throttle, refreshes whichever DND source the
     * constructor flag selects, then republishes.
     */
    override fun forceDndUpdate() {
        coroutineScope.launch {
            ASLog.d("$LOG_TAG force DND update status")
            if (isDndByDevice) {
                updateDeviceDndStatuses()
            } else {
                updateUserDndStatuses()
            }
            updateStatusesAndNotify()
        }
    }

    override fun onCleared() {
        ASLog.d("$LOG_TAG Call onCleared")
        // Collectors are cancelled first so that none of them writes into the caches after
        // clearCache has emptied them.
        unsubscribeFromUserPresenceChanges()
        if (parentJob.isActive) {
            parentJob.cancel()
            // A new scope replaces the cancelled one so the instance can launch work again.
            // clearCache runs after this, so its emit launch runs on a live scope.
            parentJob = SupervisorJob()
            coroutineScope = CoroutineScope(parentJob + Dispatchers.IO)
        }
        clearCache()
    }

    private fun unsubscribeFromUserPresenceChanges() {
        ASLog.d("$LOG_TAG Unsubscribed from Mattermost and Kazoo blackhole")
        synchronized(collectJobs) {
            // Cancel and clear happen under the list's lock, so no add can slip in between them
            // and leave an untracked job.
            collectJobs.forEach { if (it.isActive) it.cancel() }
            collectJobs.clear()
        }
    }

    private fun subscribeToKazooBlackholeEvents() {
        // Not added to collectJobs, so unsubscribe does not cancel an initial fetch that is still
        // running.
        coroutineScope.launch {
            fetchInitialUpdates()
        }

        collectJobs.add(
            coroutineScope.launch {
                // Conflate combined with the delay throttles updates. With timerMs 5000 and ten
                // events in two seconds, the first event triggers an update, the rest merge into
                // the latest one, and that one is handled after the delay ends.
                blackholeNotificationsManager.kazooChannelsEventFlow.conflate().collect {
                    // Options are read on each event, so a config change takes effect without
                    // subscribing again.
                    val channels = presenceOptions?.channels ?: return@collect
                    if (!channels.enabled) return@collect
                    updateKazooChannelStatuses()
                    updateStatusesAndNotify()
                    delay(channels.timerMs)
                }
            }
        )
        collectJobs.add(
            coroutineScope.launch {
                blackholeNotificationsManager.kazooDeviceEventFlow.conflate().collect {
                    val dnd = presenceOptions?.dnd ?: return@collect
                    // The device flow acts only in device mode and the user flow only in user
                    // mode, so just one of them feeds dndUserPresence.
                    if (!isDndByDevice || !dnd.enabled) return@collect
                    updateDeviceDndStatuses()
                    updateStatusesAndNotify()
                    delay(dnd.timerMs)
                }
            }
        )
        collectJobs.add(
            coroutineScope.launch {
                blackholeNotificationsManager.kazooUserEventFlow.conflate().collect {
                    val dnd = presenceOptions?.dnd ?: return@collect
                    if (isDndByDevice || !dnd.enabled) return@collect
                    updateUserDndStatuses()
                    updateStatusesAndNotify()
                    delay(dnd.timerMs)
                }
            }
        )
        ASLog.d("$LOG_TAG Subscribed to kazoo blackhole events")
    }

    /**
     * Each source is refreshed only if its option is enabled. The merged map is published in any
     * case, so subscribers get a first value even when both options are off.
     */
    private suspend fun fetchInitialUpdates() {
        val channels = presenceOptions?.channels
        if (channels?.enabled == true) updateKazooChannelStatuses()
        val dnd = presenceOptions?.dnd
        if (dnd?.enabled == true) {
            if (isDndByDevice) updateDeviceDndStatuses() else updateUserDndStatuses()
        }
        updateStatusesAndNotify()
    }

    private fun subscribeToMattermostUserPresenceChanges() {
        collectJobs.add(
            coroutineScope.launch {
                ASLog.d("$LOG_TAG Subscribed to mattermostPresenceDataState")
                chatManager.mattermostPresenceFlow.collect { userStatus ->
                    updateMattermostStatuses(userStatus)
                    updateStatusesAndNotify()
                }
            }
        )
    }

    private fun clearCache() {
        ASLog.d("$LOG_TAG Clear UserPresence status cache")
        mattermostUserPresence = emptyMap()
        kazooChannelUserPresence = hashSetOf()
        dndUserPresence = hashSetOf()
        // emit is a suspend call, so it is launched, and the empty value appears asynchronously
        // after the caches are cleared.
        coroutineScope.launch { _userPresenceStatus.emit(UsersPresenceDomainModel.empty) }
    }

    /**
     * Later loops overwrite earlier ones, so IN_CALL beats DO_NOT_DISTURB, which beats the
     * Mattermost status. A number present in all three caches ends up IN_CALL.
     */
    private fun calculateStatuses(): HashMap<String, UserPresence> {
        val usersPresence = hashMapOf<String, UserPresence>()
        mattermostUserPresence.forEach { (phoneNumber, userPresence) ->
            usersPresence[phoneNumber] = userPresence.toUserPresence()
        }
        dndUserPresence.forEach { phoneNumber ->
            usersPresence[phoneNumber] = UserPresence.DO_NOT_DISTURB
        }
        kazooChannelUserPresence.forEach { phoneNumber ->
            usersPresence[phoneNumber] = UserPresence.IN_CALL
        }
        return usersPresence
    }

    private fun updateUserDndStatuses() {
        ASLog.d("$LOG_TAG call updateUserDndStatuses")
        // With no current account the method returns early and the previous DND set stays in
        // place.
        val model = accountManager.currentAccount ?: return
        val users = usersRepository.getLocally(model.login)
        val newDndUserPresence = hashSetOf<String>()

        users
            .forEach { user ->
                if (user.doNotDisturb) {
                    val extension = user.toExtension(model.oomaUrl, model.accountId)
                    newDndUserPresence += extension.number
                }
            }
        dndUserPresence = newDndUserPresence
    }

    /**
     * Counts devices per userId, using map only for its side effect. For example, devices of users
     * u1, u1 and u2 give {u1=2, u2=1}.
     */
    private fun toMapUserIdWithDeviceId(devices: List<DeviceDomainModel>) = hashMapOf<String, Int>().also { map ->
        devices.map { map[it.userId] = (map[it.userId] ?: 0) + 1 }
    }

    private suspend fun getDevicesWithEnabledDnd(accountId: String): Result<List<DeviceDomainModel>> {
        // Both DND queries run at the same time. Merging through a HashSet drops devices that are
        // equal and reported by both queries.
        val devicesWithNewDndFlagJob = coroutineScope.async { devicesRepository.getAllOomaDndDevices(accountId) }
        val devicesWithOldDndFlagJob = coroutineScope.async { devicesRepository.getAllDndDevices(accountId) }
        val devicesWithNewDndFlag = devicesWithNewDndFlagJob.await()
        val devicesWithOldDndFlag = devicesWithOldDndFlagJob.await()
        return if ((devicesWithNewDndFlag is Result.Success) && (devicesWithOldDndFlag is Result.Success)) {
            val mergedList = (devicesWithNewDndFlag.data.orEmpty().toHashSet())
                .apply { addAll(devicesWithOldDndFlag.data ?: emptyList()) }
                .toList()
            Result.Success(mergedList)
        } else {
            // Fails if either query fails, reporting the collected errors, or IncorrectDataError
            // when none can be extracted.
            val err = listOf(devicesWithNewDndFlag, devicesWithOldDndFlag).getErrors() ?: Error.IncorrectDataError
            Result.Failure(err)
        }
    }

    private suspend fun updateDeviceDndStatuses() {
        ASLog.d("$LOG_TAG call updateDeviceDndStatuses")
        val model = accountManager.currentAccount ?: return
        // The enabled-device fetch runs alongside the two DND queries. If any of them fails,
        // dndUserPresence is left unchanged.
        val allEnabledDevicesJob = coroutineScope.async { devicesRepository.getAllEnabledDevices(model.accountId) }
        val devicesWithEnabledDndMode = getDevicesWithEnabledDnd(model.accountId)
        val allEnabledDevices = allEnabledDevicesJob.await()

        if (allEnabledDevices is Result.Success && devicesWithEnabledDndMode is Result.Success) {
            val usersWithEnabledDnd =
                calculateUserIdsWithEnabledDndMode(allEnabledDevices.data, devicesWithEnabledDndMode.data)
            val newDndPresence = hashSetOf<String>()

            extensionManager.getExtensionsLocal(false, true, null, model).forEach { extension ->
                if (usersWithEnabledDnd.contains(extension.userId)) {
                    newDndPresence += extension.number
                    extension.phoneNumbers.forEach { phoneNumber ->
                        newDndPresence.add(phoneNumber.formatPhoneNumber(null))
                    }
                }
            }
            dndUserPresence = newDndPresence
        }
    }

    // A user is in DND mode only when every one of their devices has DND enabled.
    private fun calculateUserIdsWithEnabledDndMode(
        allDevices: List<DeviceDomainModel>? = null,
        devicesWithEnabledDnd: List<DeviceDomainModel>? = null
    ): Set<String> {
        // For example, u1 with 2 enabled devices and 2 in the DND list is included. u2 with 2
        // enabled and 1 in DND is not. A user missing from allDevices is never included.
        val userIdsWithDevicesCount = allDevices?.let(::toMapUserIdWithDeviceId) ?: emptyMap()
        val userIdsWithDevicesCountWithDndMode = devicesWithEnabledDnd?.let(::toMapUserIdWithDeviceId) ?: emptyMap()
        return mutableSetOf<String>().also { set ->
            userIdsWithDevicesCount.forEach { (userId, devicesCount) ->
                val devicesCountWithDndMode = userIdsWithDevicesCountWithDndMode[userId]
                if (devicesCountWithDndMode != null &&
                    devicesCount == devicesCountWithDndMode) {
                    set.add(userId)
                }
            }
        }
    }

    private fun updateMattermostStatuses(mattermostPresenceData: Map<String, String>) {
        ASLog.d("$LOG_TAG call updateMattermostStatuses")
        val model = accountManager.currentAccount ?: return
        val extensions =
            extensionManager.getExtensionsLocal(false, true, null, model)
        val newMattermostUserPresence = mutableMapOf<String, MattermostUserPresence>()
        // Keyed by Kazoo user id, so each extension's userId finds its Mattermost account.
        val mattermostToKazooUserMappingMap = chatManager.getMattermostUserMappings().associateBy { it.kazooUserId }

        extensions.forEach { extension ->
            val mattermostUserId = mattermostToKazooUserMappingMap[extension.userId]?.mattermostUserId
            val presenceStatus = mattermostUserId?.let { mattermostPresenceData[mattermostUserId] }
            val userPresence =
                when {
                    // A mapped user absent from the presence data gets a null status, which maps
                    // to OFFLINE. An unmapped extension of type "user" is marked DEACTIVATED.
                    // Other unmapped extensions get no entry.
                    mattermostUserId != null -> getMattermostUserPresence(presenceStatus)
                    extension.type == "user" -> MattermostUserPresence.DEACTIVATED
                    else -> null
                }
            userPresence?.let {
                newMattermostUserPresence[extension.number] = userPresence
                extension.phoneNumbers.forEach { phoneNumber ->
                    newMattermostUserPresence[phoneNumber.formatPhoneNumber(null)] = userPresence
                }
            }
        }
        mattermostUserPresence = newMattermostUserPresence
    }

    private suspend fun updateStatusesAndNotify() {
        // Emits first, then logs the flow's current value and posts
        // MattermostUserStatusUpdatedEvent on the bus for listeners outside the flow.
        _userPresenceStatus.emit(UsersPresenceDomainModel(calculateStatuses()))
        ASLog.d("$LOG_TAG Updated statuses - ${userPresenceStatus.value}")
        ServiceManager.getInstance().eventBus.post(MattermostUserStatusUpdatedEvent)
    }

    /**
     * Kazoo Channels
     */
    private fun updateKazooChannelStatuses() {
        ASLog.d("$LOG_TAG call updateKazooChannelStatuses")
        // A missing account, a null channel list, a NetworkException or an IOException returns
        // early and keeps the previous in-call set. Other exceptions are not caught here.
        val model = accountManager.currentAccount ?: return
        val kazooChannels: KazooChannels
        val allUserExtensions: List<ExtensionsModel.Extension>
        try {
            ASLog.d("$LOG_TAG Send an HTTP request")
            kazooChannels = webAPIManager.getKazooChannels(model.accountId) ?: run {
                ASLog.w("$LOG_TAG Received null kazoo channels list, skipping processing")
                return
            }
            allUserExtensions = extensionManager.getExtensionsLocal(model)
            ASLog.d("$LOG_TAG Received an HTTP response")
        } catch (exception: NetworkException) {
            ASLog.e("$LOG_TAG Network error occurred when fetch Account Channel list", exception)
            return
        } catch (exception: IOException) {
            ASLog.e("$LOG_TAG Network error occurred when fetch Account Channel list", exception)
            return
        }

        val busyUserExtensions = hashSetOf<String>()
        if (kazooChannels.data.isNotEmpty() && allUserExtensions.isNotEmpty()) {
            // Takes the part of presenceId before "@", so "1001@x" becomes "1001". Null or empty
            // ids produce "" and are filtered out.
            val usernamesInCall =
                kazooChannels.data.map { channel ->
                    channel.presenceId?.takeIf { it.isNotEmpty() }?.substringBefore("@").orEmpty()
                }
                    .filter { it.isNotEmpty() }

            val username2extension =
                ExtensionHelper().getUsernamesToExtensionNamesMapping(model)

            allUserExtensions.forEach { extension ->
                usernamesInCall.forEach { channelUsername ->
                    val channelExtension = username2extension[channelUsername] ?: channelUsername
                    // A channel matches an extension on exact equality or when
                    // ContactUtils.compareNumbers accepts the pair, and the extension's formatted
                    // phone numbers are then marked busy too.
                    if (channelExtension == extension.number ||
                        ContactUtils.compareNumbers(channelExtension, extension.number)
                    ) {
                        busyUserExtensions.add(extension.number)
                        busyUserExtensions.addAll(extension.phoneNumbers.map { it.formatPhoneNumber(null) })
                    }
                }
            }
        }
        // Assigned even when empty, so calls that have ended drop out of the merged map on the
        // next publish.
        kazooChannelUserPresence = busyUserExtensions
    }

    /**
     * Unknown strings and null both map to OFFLINE.
     */
    private fun getMattermostUserPresence(presenceStatus: String?): MattermostUserPresence {
        return when (presenceStatus) {
            "offline" -> MattermostUserPresence.OFFLINE
            "online" -> MattermostUserPresence.ONLINE
            "dnd" -> MattermostUserPresence.DO_NOT_DISTURB
            "away" -> MattermostUserPresence.AWAY
            else -> MattermostUserPresence.OFFLINE
        }
    }
}
