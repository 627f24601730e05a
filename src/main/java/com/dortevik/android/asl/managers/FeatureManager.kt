/*
 * Holds one observable on/off state per account feature, such as faxes, recording, messaging,
 * cellular and voicemail, and lets other code set these states. Each enable call launches a
 * coroutine on an IO scope that emits into a private MutableStateFlow, and the public StateFlow
 * properties expose read-only views of those same flows. On construction it seeds most flags from
 * the current account, configuration and app config, all looked up through ServiceManager, then
 * refreshes voicemail availability. Call onCleared when finished, which cancels the scope that
 * every setter and voicemail check runs in.
 */
package com.dortevik.android.asl.managers

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.appconfig.domain.models.AppConfigFeature
import com.dortevik.android.asl.base.account.getAccountProperties
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.managers.interfaces.IFeatureManagerEmitter
import com.dortevik.android.asl.managers.interfaces.IFeatureManagerObserver
import com.dortevik.android.asl.managers.interfaces.IManager
import com.dortevik.android.asl.managers.interfaces.MessagingTemplatesFlags
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.CallRecordingAvailability
import com.dortevik.android.asl.models.CellularAvailability
import com.dortevik.android.asl.models.ConfigurationModel
import com.dortevik.android.asl.voicemails.domain.manager.VoicemailsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class FeatureManager :
    IFeatureManagerObserver, IFeatureManagerEmitter, IManager {

    /**
     * Every flag starts false, so observers see a feature as off until a value is emitted. Chats
     * and call queue are never set by init and stay false until enableChat or enableCallQueue is
     * called.
     */
    private val chatsAvailabilityFlow = MutableStateFlow(false)

    private val faxesAvailabilityFlow = MutableStateFlow(false)

    private val recordsAvailabilityFlow = MutableStateFlow(false)

    private val voicemailAvailabilityFlow = MutableStateFlow(false)

    private val messagingAvailabilityFlow = MutableStateFlow(false)

    private val cellularAvailabilityFlow = MutableStateFlow(false)

    private val blockListsAvailabilityFlow = MutableStateFlow(false)

    private val blockListsEditAvailabilityFlow = MutableStateFlow(false)

    private val sharedListEditAvailabilityFlow = MutableStateFlow(false)

    private val callScreeningAvailabilityFlow = MutableStateFlow(false)

    private val ringSpecificOrderAvailabilityFlow = MutableStateFlow(false)

    private val callQueueAvailabilityFlow = MutableStateFlow(false)

    /**
     * Template permissions also start all false, matching the other flags.
     */
    private val messagingTemplatesFlagsFlow = MutableStateFlow(MessagingTemplatesFlags(false, false, false, false))

    /**
     * This scope is shared by every setter and voicemail check, and its IO dispatcher runs that
     * work on background threads. After onCleared cancels it, coroutines launched into it never
     * run their bodies.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * These getters look up the manager from ServiceManager on each access instead of keeping a
     * reference. The as casts throw ClassCastException if a key maps to an object of another type.
     */
    private val serviceManager: ServiceManager get() = ServiceManager.getInstance()

    private val accountManager: IAccountManager
        get() = serviceManager.getManager("account") as IAccountManager
    private val configurationManager: IConfigurationManager
        get() = serviceManager.getManager("configuration") as IConfigurationManager
    private val appConfigManager: AppConfigManager
        get() = serviceManager.getManagerV2("app_config_manager") as AppConfigManager
    private val voicemailsManager: VoicemailsManager
        get() = serviceManager.getManagerV2("voicemails_manager") as VoicemailsManager


    private val currentAccount: AccountModel?
        get() = accountManager.currentAccount

    val configuration: ConfigurationModel?
        get() = configurationManager.configuration

    val appConfig: AppConfig?
        get() = appConfigManager.appConfig

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this block runs
     * after the flow fields and coroutineScope above exist. Moving those fields below this block
     * would leave them null when it runs. If the account, configuration or app config is null,
     * nothing is seeded and every flag keeps its false default.
     */
    init {
        // The locals take one snapshot of each getter, so the null check and every use below see
        // the same objects.
        val currentAccount = currentAccount
        val currentConfiguration = configuration
        val appConfig = appConfig
        if (currentAccount != null && currentConfiguration != null && appConfig != null) {
            enableFaxes(currentAccount.isFaxesEnabled)
            // A null recording status counts as unavailable.
            enableRecording(currentAccount.callRecordingStatus?.let { CallRecordingAvailability.isAvailable(it) } ?: false)
            enableMessaging(currentConfiguration.isMessagingEnabled)
            enableBlockLists(currentConfiguration.isBlockListsEnabled)
            enableBlockListEdit(currentConfiguration.isCanEditBlockLists)
            enableSharedListEdit(currentConfiguration.isCanEditSharedLists)
            // Both the app-level CELLULAR feature and the account's cellular availability must
            // hold. For example, the feature switched on but the availability not available gives
            // false.
            enableCellular(appConfig.isFeatureEnabled(AppConfigFeature.CELLULAR) && CellularAvailability.isAvailable(currentAccount.cellularAvailability))
            // This sets voicemail from boxes already held locally. The requestUpdate call below
            // then loads boxes and, on success, can overwrite this value.
            checkVoicemailAvailability(currentAccount)
            enableCallScreening(currentAccount.isCallScreeningEnabled)
            enableRingSpecificOrder(currentAccount.isRingDevicesInSpecificOrderEnabled)
            enableMessagingTemplates(
                currentConfiguration.isMessagingTemplatesEnabled,
                currentConfiguration.isMessagingTemplatesCanCreate,
                currentConfiguration.isMessagingTemplatesCanEdit,
                currentConfiguration.isMessagingTemplatesCanDelete
            )
            requestUpdate()
        }
    }

    override val isFaxesEnabled: StateFlow<Boolean> = faxesAvailabilityFlow.asStateFlow()

    override val isChatsEnabled: StateFlow<Boolean> = chatsAvailabilityFlow.asStateFlow()

    override val isRecordingEnabled: StateFlow<Boolean> = recordsAvailabilityFlow.asStateFlow()

    override val isVoicemailEnabled: StateFlow<Boolean> = voicemailAvailabilityFlow.asStateFlow()

    override val isMessagingEnabled: StateFlow<Boolean> = messagingAvailabilityFlow.asStateFlow()

    override val isCellularEnabled: StateFlow<Boolean> = cellularAvailabilityFlow.asStateFlow()

    override val isBlockListsEnabled: StateFlow<Boolean> = blockListsAvailabilityFlow.asStateFlow()

    override val isBlockListsEditEnabled: StateFlow<Boolean> = blockListsEditAvailabilityFlow.asStateFlow()

    override val isSharedListEditEnabled: StateFlow<Boolean> = sharedListEditAvailabilityFlow.asStateFlow()

    override val isCallScreeningEnabled: StateFlow<Boolean> = callScreeningAvailabilityFlow.asStateFlow()

    override val isRingSpecificOrderEnabled: StateFlow<Boolean> = ringSpecificOrderAvailabilityFlow.asStateFlow()

    override val messagingTemplatesFlags: StateFlow<MessagingTemplatesFlags> = messagingTemplatesFlagsFlow.asStateFlow()

    override val isCallQueueEnabled: StateFlow<Boolean> = callQueueAvailabilityFlow.asStateFlow()

    /**
     * The function returns before the value changes, because the emit runs in a launched
     * coroutine, so a read right after the call may still see the old value. StateFlow also skips
     * notifying collectors when the new value equals the current one. The other setters behave the
     * same way.
     */
    override fun enableFaxes(enabled: Boolean) {
        coroutineScope.launch {
            faxesAvailabilityFlow.emit(enabled)
        }
    }

    override fun enableChat(enabled: Boolean) {
        coroutineScope.launch {
            chatsAvailabilityFlow.emit(enabled)
        }
    }

    override fun enableRecording(enabled: Boolean) {
        coroutineScope.launch {
            recordsAvailabilityFlow.emit(enabled)
        }
    }

    override fun enableMessaging(enabled: Boolean) {
        coroutineScope.launch {
            messagingAvailabilityFlow.emit(enabled)
        }
    }

    override fun enableCellular(enabled: Boolean) {
        coroutineScope.launch {
            cellularAvailabilityFlow.emit(enabled)
        }
    }

    override fun enableBlockLists(enabled: Boolean) {
        coroutineScope.launch {
            blockListsAvailabilityFlow.emit(enabled)
        }
    }

    override fun enableBlockListEdit(enabled: Boolean) {
        coroutineScope.launch {
            blockListsEditAvailabilityFlow.emit(enabled)
        }
    }

    override fun enableSharedListEdit(enabled: Boolean) {
        coroutineScope.launch {
            sharedListEditAvailabilityFlow.emit(enabled)
        }
    }

    override fun enableCallScreening(enabled: Boolean) {
        coroutineScope.launch {
            callScreeningAvailabilityFlow.emit(enabled)
        }
    }

    override fun enableRingSpecificOrder(enabled: Boolean) {
        coroutineScope.launch {
            ringSpecificOrderAvailabilityFlow.emit(enabled)
        }
    }

    /**
     * All four template permissions are bundled into one MessagingTemplatesFlags, so observers
     * receive them together as a single value.
     */
    override fun enableMessagingTemplates(
        enabled: Boolean,
        canCreate: Boolean,
        canEdit: Boolean,
        canDelete: Boolean
    ) {
        coroutineScope.launch {
            messagingTemplatesFlagsFlow.emit(MessagingTemplatesFlags(enabled, canEdit, canCreate, canDelete))
        }
    }

    override fun enableCallQueue(enabled: Boolean) {
        coroutineScope.launch {
            callQueueAvailabilityFlow.emit(enabled)
        }
    }

    /**
     * Only voicemail is refreshed here. The other flags change only through their enable calls or
     * during construction.
     */
    override fun requestUpdate() {
        updateVoicemailEnabled()
    }

    /**
     * Emits true when the local box list for this login and extension has at least one entry. For
     * example, two boxes give true and an empty list gives false.
     */
    private fun checkVoicemailAvailability(account: AccountModel) {
        coroutineScope.launch {
            voicemailAvailabilityFlow.emit(
                voicemailsManager.getLocalVmBoxes(
                    account.login,
                    account.extension
                ).isNotEmpty()
            )
        }
    }

    private fun updateVoicemailEnabled() {
        // Returns without launching anything when getAccountProperties gives null, which leaves
        // the voicemail flag unchanged.
        val account = currentAccount.getAccountProperties() ?: return

        coroutineScope.launch {
            val result = voicemailsManager.loadBoxes(
                account.login,
                account.extension,
                account.accountId,
                account.ownerId
            )
            // Only a Success with non-null data updates the flag. Any other result, or null data,
            // keeps the previous value, so a failed load never switches voicemail off.
            if (result is Result.Success) {
                result.data?.let {
                    voicemailAvailabilityFlow.emit(it.isNotEmpty())
                }
            }
        }
    }

    /**
     * After this the scope is cancelled, so a running emit stops. Any later enable call or
     * requestUpdate launches coroutines that never run their bodies.
     */
    override fun onCleared() {
        coroutineScope.cancel()
    }
}
