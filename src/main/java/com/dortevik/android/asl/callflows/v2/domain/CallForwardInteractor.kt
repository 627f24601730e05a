/*
 * Lets callers read and change call forwarding through the call handling manager, and resolve
 * extension contact names. Collaborators are looked up from the ServiceManager singleton on every
 * property access rather than stored, so each call uses whatever manager is registered at that
 * moment. Saving methods need a current account and return LogoutError when there is none. The two
 * editing methods also need a forwarding model already present in the state flow.
 */
package com.dortevik.android.asl.callflows.v2.domain

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.accountprefs.models.CallForwardDomainModel
import com.dortevik.android.asl.contacts.domain.extension.ExtensionContactsState
import com.dortevik.android.asl.contacts.domain.extension.ExtensionManager
import com.dortevik.android.asl.contacts.domain.extension.getExtensions
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.directnumbers.models.DirectNumbersDomainModel
import com.dortevik.android.asl.models.Contact

import kotlinx.coroutines.flow.Flow

class CallForwardInteractor {

    /**
     * Each read queries ServiceManager again; the cast throws if the registered object has another
     * type.
     */
    private val callHandlingManager: CallHandlingManager
        get() = serviceManager.getManagerV2("call_handling_manager") as CallHandlingManager

    private val accountManager: IAccountManager
        get() = serviceManager.getManager("account") as IAccountManager

    private val currentAccount
        get() = accountManager.currentAccount

    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    private val extensionManager: ExtensionManager
        get() =
            serviceManager.getManager("extension_manager") as ExtensionManager

    fun getCallForwardState(): Flow<CallForwardDomainModel?> {
        return callHandlingManager.callForwardingModelState
    }

    /**
     * The inner return exits save itself with the manager's result. The elvis branch is reached
     * only when there is no current account.
     */
    suspend fun save(model: CallForwardDomainModel): Result<Unit> {
        return currentAccount?.let { account ->
            return callHandlingManager.saveCallForwarding(model, account)
        } ?: Result.Failure(Error.LogoutError)
    }

    /**
     * Edits the last loaded forwarding model instead of building a new one, so its other fields
     * are kept. If the state flow still holds null, it fails with IncorrectDataError without
     * saving.
     */
    suspend fun selectForwardType(type: CallForwardDomainModel.CallForwardType): Result<Unit> {
        return currentAccount?.let { account ->
            val model = callHandlingManager.callForwardingModelState.value
                ?: return Result.Failure(Error.IncorrectDataError)
            return callHandlingManager.saveCallForwarding(model.copy(isEnabled = true, callForwardType = type), account)
        } ?: Result.Failure(Error.LogoutError)
    }

    suspend fun turnOffOfflineMode(): Result<Unit> {
        return currentAccount?.let { account ->
            val model = callHandlingManager.callForwardingModelState.value
                ?: return Result.Failure(Error.IncorrectDataError)
            // Disables forwarding and resets mode to ALWAYS_ENABLED in a single save.
            return callHandlingManager.saveCallForwarding(model.copy(isEnabled = false, mode = CallForwardDomainModel.CallForwardMode.ALWAYS_ENABLED), account)
        } ?: Result.Failure(Error.LogoutError)
    }

    fun getLocalCompanyNumber(): DirectNumbersDomainModel? = accountManager.directNumbersLocal

    /**
     * A forwarding number is shown as the number itself, and my voicemail has no name. Both
     * extension kinds look up the contact by extension, and an unknown extension gives null.
     */
    fun getContactName(callForwardType: CallForwardDomainModel.CallForwardType): String? {
        return when (callForwardType) {
            is CallForwardDomainModel.CallForwardType.ForwardingNumber -> callForwardType.number
            is CallForwardDomainModel.CallForwardType.MyVoicemail -> null
            is CallForwardDomainModel.CallForwardType.AnotherExtension -> getContactExtension(callForwardType.number)?.name
            is CallForwardDomainModel.CallForwardType.AnotherVoicemail -> getContactExtension(callForwardType.number)?.name
        }
    }

    fun getContactExtension(extension: String): Contact.Extension? {
        // The cast assumes the extension state is an ExtensionContactsState; any other value
        // throws. When several contacts share an extension, the first one is returned.
        val extensions = (extensionManager.extensionsState.value as ExtensionContactsState).getExtensions()
        return extensions.firstOrNull { it.extension == extension }
    }
}
