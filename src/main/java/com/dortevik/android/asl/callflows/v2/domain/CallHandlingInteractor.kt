/*
 * Reads and edits the signed-in user's call handling settings, using managers that are looked up
 * in ServiceManager on every access. getCallFlow starts four loads at once on the IO dispatcher
 * and then works out one handling mode, with call forwarding taking precedence over the ring mode.
 * The save methods take the call flow currently held in callHandlingManager.callFlowState, build a
 * changed model from it and pass that to saveCallFlow. When no call flow is loaded they return
 * IncorrectDataError, and when there is no current account they return LogoutError. The extension
 * helpers turn snapshots of allCallFlowsState and of the voicemail boxes into Contact.Extension
 * values for pickers and labels.
 */
package com.dortevik.android.asl.callflows.v2.domain

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.accountprefs.models.CallForwardDomainModel
import com.dortevik.android.asl.callflows.v2.domain.models.CallFlowDetailsDomainModel
import com.dortevik.android.asl.callflows.v2.domain.models.CallFlowDomainModel
import com.dortevik.android.asl.callflows.v2.domain.models.CallFlowType
import com.dortevik.android.asl.callflows.v2.domain.models.CallHandlingType
import com.dortevik.android.asl.callflows.v2.domain.models.CallScreening
import com.dortevik.android.asl.callflows.v2.domain.models.DeviceOrderRule
import com.dortevik.android.asl.callflows.v2.domain.models.ForwardType
import com.dortevik.android.asl.callflows.v2.domain.models.SendTextModule
import com.dortevik.android.asl.callflows.v2.domain.models.getCallHandlingType
import com.dortevik.android.asl.contacts.domain.extension.ExtensionType
import com.dortevik.android.asl.devices.managers.DevicesManager
import com.dortevik.android.asl.devices.models.DeviceDomainModel
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.errorhandling.domain.getErrors
import com.dortevik.android.asl.managers.FeatureManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.managers.interfaces.IMessagingSettingsManager
import com.dortevik.android.asl.messagingboxes.models.MessagingBoxesState
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.android.asl.voicemails.domain.manager.VoicemailsManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

class CallHandlingInteractor {

    /**
     * Every manager below is a getter, not a stored field, so each read does a fresh registry
     * lookup and cast. A manager registered under a key with a different type fails only when that
     * property is first read.
     */
    private val devicesManager: DevicesManager
        get() = ServiceManager.instance.getManagerV2("devices") as DevicesManager

    private val callHandlingManager: CallHandlingManager
        get() = ServiceManager.instance.getManagerV2("call_handling_manager") as CallHandlingManager

    private val accountManager: IAccountManager
        get() = ServiceManager.instance.getManager("account") as IAccountManager

    /**
     * The account is read again on every access, so each method copies it once into a local and
     * uses that one account for all of its later steps.
     */
    private val currentAccount: AccountModel?
        get() = accountManager.currentAccount

    private val voicemailsManager: VoicemailsManager
        get() = ServiceManager.instance.getManagerV2("voicemails_manager") as VoicemailsManager

    private val featureManager: FeatureManager
        get() = ServiceManager.instance.getManagerV2("feature_manager") as FeatureManager

    private val configurationManager: IConfigurationManager
        get() = ServiceManager.instance.getManager("configuration") as IConfigurationManager

    val isIsolatedExtension: Boolean
        get() {
            // False when no configuration is loaded, as well as when the flag is off.
            return configurationManager.configuration?.isIsolatedExtensionEnabled ?: false
        }

    suspend fun getCallFlow(): Result<CallHandlingType?> {
        val account = currentAccount ?: return Result.Failure(Error.LogoutError)
        // Devices, voicemail boxes, forwarding and call flows are loaded in parallel
        val scope = CoroutineScope(Dispatchers.IO)
        val devicesDeferred =
                scope.async { devicesManager.getConnectedDevices(account.accountId, account.ownerId, false) }
        val voicemailsDeferred = scope.async { voicemailsManager.getAllVmBoxesForAccount(account.accountId) }
        val callForwardingDeferred = scope.async { callHandlingManager.getCallForwarding(account) }
        val callFlowsDeferred = scope.async { callHandlingManager.getAvailableCallFlows(account) }
        // All four requests are already running before the first await, so the waits overlap
        // instead of adding up.
        val devicesResult = devicesDeferred.await()
        val voicemailsResult = voicemailsDeferred.await()
        val callForwardingResult = callForwardingDeferred.await()
        val callFlowsResult = callFlowsDeferred.await()
        // All four results must be Success with non-null data. Otherwise the errors are gathered
        // from the four results, and IncorrectDataError is used when getErrors yields nothing, for
        // example when a Success carries null data.
        if (devicesResult !is Result.Success || devicesResult.data == null ||
                voicemailsResult !is Result.Success || voicemailsResult.data == null ||
                callForwardingResult !is Result.Success || callForwardingResult.data == null ||
                callFlowsResult !is Result.Success || callFlowsResult.data == null
        ) {
            val error = listOf(devicesResult, voicemailsResult, callForwardingResult, callFlowsResult).getErrors()
            return Result.Failure(error ?: Error.IncorrectDataError)
        }
        // The call flow details need the personal box id, so a missing box or a box without an id
        // ends the load.
        val personalVmBox = voicemailsManager.getPersonalVoicemailBox(account.login, account.extension)
        personalVmBox?.vmBoxId ?: return Result.Failure(Error.IncorrectDataError)

        // Picks the first call flow owned by the account's owner, which is the user's own call
        // flow.
        val callFlow = callFlowsResult.data.firstOrNull { callFlowDomainModel ->
            callFlowDomainModel.ownerId == account.ownerId
        } ?: return Result.Failure(Error.IncorrectDataError)
        return when (val callFlowDetails = callHandlingManager.getCallFlowDetails(account.accountId, callFlow.id,
                devicesResult.data, personalVmBox.vmBoxId)) {
            is Result.Failure -> {
                Result.Failure(callFlowDetails.error)
            }
            is Result.Success -> {
                // Forwarding overrides the ring mode. If forwarding is on and the flow rings
                // devices in order, the result is FORWARD_IMMEDIATELY. A Success with null details
                // gives Success(null).
                if (callForwardingResult.data.isEnabled) {
                    Result.Success(CallHandlingType.FORWARD_IMMEDIATELY)
                } else {
                    val callHandlingType = callFlowDetails.data?.let { getCallHandlingType(it) }
                    Result.Success(callHandlingType)
                }
            }
        }
    }

    /**
     * The when has no else branch, so it covers exactly these two detail subclasses, and adding a
     * subclass forces a change here.
     */
    private fun getCallHandlingType(callFlowDetails: CallFlowDetailsDomainModel): CallHandlingType {
        return when (callFlowDetails) {
            is CallFlowDetailsDomainModel.RingDevicesInSpecificOrder -> CallHandlingType.RING_IN_SPECIFIC_ORDER
            is CallFlowDetailsDomainModel.RingDevicesSimultaneously -> CallHandlingType.RING_SIMULTANEOUSLY
        }
    }

    /**
     * Only FORWARD_IMMEDIATELY makes two saves. Call screening is switched off first, and if that
     * save fails, forwarding is not touched.
     */
    suspend fun selectCallHandling(callHandlingType: CallHandlingType): Result<Unit> {
        val account = currentAccount ?: return Result.Failure(Error.LogoutError)
        return when (callHandlingType) {
            CallHandlingType.RING_SIMULTANEOUSLY ->
                callHandlingManager.selectRingAllDevicesSimultaneously(account)
            CallHandlingType.RING_IN_SPECIFIC_ORDER -> {
                // Uses the devices already held in state rather than fetching them, so the order
                // is built from whatever was last loaded.
                val allConnectedDevices = devicesManager.allDevicesState.value
                callHandlingManager.selectRingDevicesInSpecificOrder(account, allConnectedDevices)
            }
            CallHandlingType.FORWARD_IMMEDIATELY -> {
                val isCallScreeningEnabledResult = enableCallScreening(false)
                if (isCallScreeningEnabledResult is Result.Failure) return isCallScreeningEnabledResult
                // If this call fails, the screening change saved just before it stays in place.
                callHandlingManager.enableCallForwarding(true, account, CallForwardDomainModel.CallForwardType.MyVoicemail)
            }
        }
    }

    /**
     * Hands out the manager's flow as it is, including null while nothing is loaded.
     */
    fun getCallFlowState(): Flow<CallFlowDetailsDomainModel?> {
        return callHandlingManager.callFlowState
    }

    /**
     * The ring mode of each loaded call flow; nothing is emitted while no call flow is loaded.
     * Forwarding is not taken into account here, unlike getCallFlow.
     */
    val callHandlingType: Flow<CallHandlingType>
        get() = callHandlingManager.callFlowState.filterNotNull().map { it.getCallHandlingType() }

    private val messagingSettingsManager: IMessagingSettingsManager
        get() = ServiceManager.instance.getManagerV2("messaging_setting_manager") as IMessagingSettingsManager

    /**
     * The user's message boxes with their load status.
     */
    val boxesState: Flow<MessagingBoxesState>
        get() = messagingSettingsManager.boxesState

    /**
     * The target extension is found through its call flow, and the box is the first one in the
     * loaded list with the same owner. If either lookup fails, the result is IncorrectDataError.
     */
    suspend fun saveAnotherVoicemailType(extension: String): Result<Unit> {
        val callFlow = findCallFlowByExtension(extension) ?: return Result.Failure(Error.IncorrectDataError)
        val vmBox = voicemailsManager.allVmBoxesState.value.firstOrNull { it.ownerId == callFlow.ownerId }
        if (vmBox?.vmBoxId != null) {
            val anotherVoicemail = ForwardType.AnotherVoicemail(vmBox.vmBoxId)
            return saveForwardType(anotherVoicemail)
        }
        return Result.Failure(Error.IncorrectDataError)
    }

    suspend fun saveAnotherExtensionType(extension: String): Result<Unit> {
        val callFlow = findCallFlowByExtension(extension) ?: return Result.Failure(Error.IncorrectDataError)
        // Forwarding to an extension refers to that extension's call flow id, not to its number.
        val anotherExtension = ForwardType.AnotherExtension(callFlow.id)
        return saveForwardType(anotherExtension)
    }

    /**
     * Only the first number of each flow is compared, and flows without numbers are skipped. With
     * numbers ["101", "5551"], "101" matches but "5551" does not.
     */
    private fun findCallFlowByExtension(extension: String): CallFlowDomainModel? {
        return callHandlingManager.allCallFlowsState.value.firstOrNull {
            it.numbers.isNotEmpty() && it.numbers[0] == extension
        }
    }

    suspend fun saveBusyToneType(): Result<Unit> {
        return saveForwardType(ForwardType.BusyTone)
    }

    /**
     * Uses the same login and extension lookup as getCallFlow, so forwarding goes to the box that
     * getCallFlow also requires.
     */
    suspend fun saveMyVoicemail(): Result<Unit> {
        val account = currentAccount ?: return Result.Failure(Error.LogoutError)
        val myVoicemailBox = voicemailsManager.getPersonalVoicemailBox(account.login, account.extension)
        if (myVoicemailBox?.vmBoxId != null) {
            val myVoicemail = ForwardType.MyVoicemail(myVoicemailBox.vmBoxId)
            return saveForwardType(myVoicemail)
        }
        return Result.Failure(Error.IncorrectDataError)
    }

    /**
     * Shared by every forward option: set applies the option to the loaded call flow and the
     * changed model is saved.
     */
    private suspend fun saveForwardType(forwardType: ForwardType): Result<Unit> {
        val account = currentAccount ?: return Result.Failure(Error.LogoutError)
        val newCallFlow = callHandlingManager.callFlowState.value?.set(forwardType)
                ?: return Result.Failure(Error.IncorrectDataError)
        return callHandlingManager.saveCallFlow(newCallFlow, account)
    }

    /**
     * Turns on the text sent to callers whose calls were missed, from the given message box. The
     * silent flag and the media ids of a text already set are kept.
     */
    suspend fun saveSendText(text: String, boxId: String): Result<Unit> {
        val account = currentAccount ?: return Result.Failure(Error.LogoutError)
        val callFlow = callHandlingManager.callFlowState.value ?: return Result.Failure(Error.IncorrectDataError)
        // When no text is set yet, this is null, so the silent flag and both media ids start out
        // null.
        val current = callFlow.data.sendText
        val sendText = SendTextModule(
            isSilent = current?.isSilent,
            messageBoxId = boxId,
            text = text,
            successMediaId = current?.successMediaId,
            failureMediaId = current?.failureMediaId
        )
        return callHandlingManager.saveCallFlow(callFlow.setSendText(sendText), account)
    }

    suspend fun disableSendText(): Result<Unit> {
        val account = currentAccount ?: return Result.Failure(Error.LogoutError)
        // Setting the module to null is what turns the text off.
        val newCallFlow = callHandlingManager.callFlowState.value?.setSendText(null)
                ?: return Result.Failure(Error.IncorrectDataError)
        return callHandlingManager.saveCallFlow(newCallFlow, account)
    }

    suspend fun saveRingTime(time: Int): Result<Unit> {
        val account = currentAccount ?: return Result.Failure(Error.LogoutError)
        // The time is passed on without any range check here.
        val newCallFlow = callHandlingManager.callFlowState.value?.setRingTime(time)
                ?: return Result.Failure(Error.IncorrectDataError)
        return callHandlingManager.saveCallFlow(newCallFlow, account)
    }

    suspend fun saveDeviceRules(rules: List<DeviceOrderRule>): Result<Unit> {
        // The first rule's timeout becomes the ring timeout of the whole flow, so an empty list
        // has no value to use. With timeouts 20 and 30, ringsTimeout becomes 20.
        if (rules.isEmpty()) return Result.Failure(Error.IncorrectDataError)
        val account = currentAccount ?: return Result.Failure(Error.LogoutError)
        val callFlow = callHandlingManager.callFlowState.value ?: return Result.Failure(Error.IncorrectDataError)
        val timeout = rules[0].timeout
        // The new model is always RingDevicesInSpecificOrder, whatever mode was loaded, so saving
        // rules also switches the flow to ringing in order.
        val rulesModel = CallFlowDetailsDomainModel.RingDevicesInSpecificOrder(callFlow.data.copy(
                ringsTimeout = timeout
        ), rules)
        return callHandlingManager.saveCallFlow(rulesModel, account)
    }

    /**
     * Lists the call flows of the chosen kind as contacts, with the user's own extension left out.
     */
    fun getExtensionContacts(type: CallFlowType): List<Contact.Extension> {
        return toExtensions(getCallFlows(type))
    }

    private fun exclude(extensions: List<Contact.Extension>, extension: String): List<Contact.Extension> {
        return extensions.filter { it.extension != extension }
    }

    private fun toExtensions(callFlows: List<CallFlowDomainModel>): List<Contact.Extension> {
        // Without an account there is no own extension to leave out, so the list is empty.
        val extension = currentAccount?.extension ?: return emptyList()
        val extensions = callFlows.map { toExtension(it) }
        // Every entry whose number equals the user's extension is removed, not just the first one.
        return exclude(extensions, extension)
    }

    private fun toExtension(callFlow: CallFlowDomainModel): Contact.Extension {
        val oomaUrl = currentAccount?.oomaUrl
        val accountId = currentAccount?.accountId
        val ownerId = callFlow.ownerId
        // An avatar URL is built only when the base URL, the account id and the owner id are all
        // present. Otherwise the contact has no avatar.
        val avatarUrl = if (oomaUrl != null && accountId != null && ownerId != null) {
            ContactUtils.createAvatarUrl(oomaUrl, accountId, ownerId)
        } else {
            null
        }
        // A call flow with no numbers gets an empty extension string.
        return Contact.Extension(callFlow.name, if (callFlow.numbers.isNotEmpty()) callFlow.numbers[0] else "",
                avatarUrl, type = getExtensionType(callFlow.type))
    }

    private fun getExtensionType(type: String): ExtensionType {
        // Both virtual_receptionist and temporal_route map to VR, and any unknown type string
        // falls back to USER.
        return when (type) {
            "call_queue" -> ExtensionType.CALL_QUEUE
            "conference" -> ExtensionType.CONFERENCE
            "ring_group" -> ExtensionType.RING_GROUP
            "virtual_receptionist" -> ExtensionType.VR
            "temporal_route" -> ExtensionType.VR
            "shared_external_line" -> ExtensionType.SHARED_EXTERNAL_LINE
            "shared_voicemail_box" -> ExtensionType.SHARED_VM_BOX
            "page_group" -> ExtensionType.PAGING_GROUP
            else -> ExtensionType.USER
        }
    }

    private fun getCallFlows(callFlowType: CallFlowType): List<CallFlowDomainModel> {
        // Filters the last loaded snapshot of call flows and does not trigger a reload.
        return callHandlingManager.allCallFlowsState.value.filter {
            when (callFlowType) {
                CallFlowType.Voicemail -> it.isVoicemailType
                CallFlowType.Extension -> it.isExtensionType
            }
        }
    }

    fun getContactName(forwardType: ForwardType): String? {
        // Busy tone and the user's own voicemail have no contact to name. The other two options
        // give null when their lookup finds nothing.
        return when (forwardType) {
            ForwardType.BusyTone -> null
            is ForwardType.MyVoicemail -> null
            is ForwardType.AnotherExtension -> getExtensionByCallFlowId(forwardType.callFlowId)?.name
            is ForwardType.AnotherVoicemail -> getExtensionByVmBoxId(forwardType.voicemailBoxId)?.name
        }
    }

    /**
     * A snapshot of the current device state, read again on each access.
     */
    val devices: List<DeviceDomainModel>
        get() = devicesManager.allDevicesState.value

    fun getExtensionByCallFlowId(callFlowId: String): Contact.Extension? {
        // The first flow with this id wins, and null is returned when no flow matches.
        val callFlow = callHandlingManager.allCallFlowsState.value.firstOrNull { callFlowDomainModel ->
            callFlowDomainModel.id == callFlowId
        }
        return callFlow?.let { toExtension(it) }
    }

    fun getExtensionByVmBoxId(vmBoxId: String): Contact.Extension? {
        // Goes from the box to its owner and then to that owner's call flow. Unlike toExtension,
        // the result has only a name and a number.
        val vmBox = voicemailsManager.allVmBoxesState.value.firstOrNull { it.vmBoxId == vmBoxId } ?: return null
        val callFlow = callHandlingManager.allCallFlowsState.value.firstOrNull { it.ownerId == vmBox.ownerId }
                ?: return null
        if (callFlow.numbers.isEmpty()) return null
        return Contact.Extension(callFlow.name, callFlow.numbers[0])
    }

    suspend fun saveCallScreening(type: CallScreening): Result<Unit> {
        val account = currentAccount ?: return Result.Failure(Error.LogoutError)
        // Replaces the screening setting in the loaded call flow and saves the whole flow.
        val newCallFlow = callHandlingManager.callFlowState.value?.setCallScreening(type)
                ?: return Result.Failure(Error.IncorrectDataError)
        return callHandlingManager.saveCallFlow(newCallFlow, account)
    }

    private suspend fun enableCallScreening(isEnabled: Boolean): Result<Unit> {
        // Keeps the loaded screening and replaces only its flag. When none is loaded, it builds
        // one that applies to all calls.
        val callScreening = callHandlingManager.callFlowState.value?.data?.callScreening
                ?.copy(isEnabled)
                ?: CallScreening(isEnabled, CallScreening.CallScreeningType.AllCalls)
        return saveCallScreening(callScreening)
    }

    fun callScreeningEnabled(): StateFlow<Boolean> = featureManager.isCallScreeningEnabled

    fun ringDevicesInSpecificOrderEnabled(): StateFlow<Boolean> = featureManager.isRingSpecificOrderEnabled

    fun getMinTimeForDevices(): Int {
        // The shortest time for any device in the loaded flow, or 0 when nothing is loaded.
        return when (val newCallFlow = callHandlingManager.callFlowState.value) {
            is CallFlowDetailsDomainModel.RingDevicesInSpecificOrder -> {
                // With rule timeouts 15 and 25, this gives 15. minOf throws if the rule list is
                // empty.
                newCallFlow.deviceOrderRulesList.minOf { it.timeout }
            }
            is CallFlowDetailsDomainModel.RingDevicesSimultaneously -> {
                newCallFlow.data.ringsTimeout
            }
            null -> {
                0
            }
        }
    }
}
