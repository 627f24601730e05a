/*
 * Loads company extension contacts, attaches presence statuses and publishes them as LiveData
 * state, while one-off outcomes go out through a separate effect stream. `setup` stores the
 * arguments, starts the observers and then runs a first `refresh`. `refresh` fetches contacts,
 * filters them in voicemail mode and emits them into the shared `extensions` flow. The observer
 * collects that flow, maps each contact to a `CompanyContactVO` with a presence status and posts
 * non-loading state. `contactSelected` turns a tapped contact into a selection, a number-choice
 * dialog or an error effect, depending on `contactMode`.
 */
package com.dortevik.mobile.ui.company.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dortevik.android.asl.bookcontacts.PhoneBooksAvailabilityChecker
import com.dortevik.android.asl.bookcontacts.interactors.company.CompanyContactsInteractor
import com.dortevik.android.asl.bookcontacts.interactors.company.CompanyContactsInteractorBookImpl
import com.dortevik.android.asl.bookcontacts.interactors.company.CompanyContactsInteractorExtImpl
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.userpresence.interactor.UserPresenceInteractor
import com.dortevik.android.asl.voicemails.domain.VoicemailsBoxesInteractor
import com.dortevik.android.asl.voicemails.domain.models.VmBoxType
import com.dortevik.mobile.ui.base.SingleLiveEvent
import com.dortevik.mobile.ui.company.models.CompanyContactVO
import com.dortevik.mobile.ui.contacts.ContactMode
import com.dortevik.mobile.ui.views.userpresence.PresenceStatus
import com.dortevik.mobile.v2.call.calltransfer.TransferNumbersData

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class CompanyContactsViewModel : ViewModel() {
    /**
     * One-shot outcomes for the screen, posted through `viewEffect`, kept apart from the
     * persistent list state.
     */
    sealed class CompanyContactsViewEffect {
        class ShowNumberSelectionDialog(
            val contact: Contact.Extension,
            val transferDataList: List<TransferNumbersData>?
        ): CompanyContactsViewEffect()
        object ShowConnectionError: CompanyContactsViewEffect()
        object ShowNoVmBoxesToTransferError: CompanyContactsViewEffect()
        class ContactSelectedViewEffect(
            val contact: Contact.Extension,
        ): CompanyContactsViewEffect()
    }

    /**
     * Fixed by `setup`; read again on every `refresh`, and `contactMode` also decides which
     * observer branch runs.
     */
    private var showOnlyUsers: Boolean = false
    private var callerExt: String? = null
    private var contactMode: ContactMode? = null

    private val companyBookInteractor: CompanyContactsInteractor = CompanyContactsInteractorBookImpl()
    private val extensionsInteractor: CompanyContactsInteractor = CompanyContactsInteractorExtImpl()

    internal val companyContactsState = MutableLiveData(CompanyContactsState.empty)
    internal val viewEffect = SingleLiveEvent<CompanyContactsViewEffect>()
    /**
     * With `replay = 1`, a collector that starts after a `refresh` still gets the latest list, and
     * with `DROP_OLDEST` `emit` never suspends, because a newer list replaces an unconsumed older
     * one.
     */
    private val extensions = MutableSharedFlow<List<Contact.Extension>>(
        replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    private val eventsReceiver = CompanyContactsEventsReceiver()
    private val userPresenceInteractor = UserPresenceInteractor()
    private val voicemailsBoxesInteractor = VoicemailsBoxesInteractor()

    fun setup(
        showOnlyUsersArg: Boolean?,
        callerExtArg: String?,
        contactMode: ContactMode?
    ) {
        // The arguments must be stored before observing starts, because the observer reads
        // `contactMode` once when it launches; setting the mode later would not switch branches.
        setupFromArgs(showOnlyUsersArg, callerExtArg, contactMode)
        observeCompanyContactsEvents()
        refresh(false)
    }

    private fun setupFromArgs(
        showOnlyUsersArg: Boolean?,
        callerExtArg: String?,
        contactMode: ContactMode?
    ) {
        this.showOnlyUsers = showOnlyUsersArg ?: false
        this.callerExt = callerExtArg
        this.contactMode = contactMode
    }

    private fun observeCompanyContactsEvents() {
        viewModelScope.launch {
            eventsReceiver.eventsFlow.collect { event ->
                if (event is CompanyContactsEvent.NativeContactsUpdated) {
                    refresh(false)
                }
            }
        }

        viewModelScope.launch {
            // In normal modes, `combine` re-emits whenever either the presence map or the contact
            // list changes, so status updates reach the UI live; in voicemail mode, statuses are
            // only a snapshot taken per list emission.
            if (contactMode != ContactMode.CALL_ROUTER_VOICEMAIL) {
                userPresenceInteractor.userPresenceStatus
                    .combine(extensions) { userPresenceMap, extensions ->
                        extensions.map {
                            val presenceStatus = PresenceStatus.Mapper.toPresenceStatus(it, userPresenceMap)
                            CompanyContactVO(it, presenceStatus)
                        }
                    }
                    .collect { extensionWithStatuses ->
                        companyContactsState.postValue(
                            CompanyContactsState(false, extensionWithStatuses)
                        )
                    }
            } else {
                extensions.collect {  extensions ->
                    val statuses = userPresenceInteractor.getStatuses()
                    val extensionContactVO = extensions.map {
                        val presenceStatus = PresenceStatus.Mapper.toPresenceStatus(it, statuses)
                        CompanyContactVO(it, presenceStatus)
                    }
                    companyContactsState.postValue(
                        CompanyContactsState(false, extensionContactVO)
                    )
                }
            }
        }
    }

    fun refresh(forceRefresh: Boolean = true) {
        viewModelScope.launch {
            // Keeps the current list and only raises the loading flag; the next posted state from
            // the observer always sets it back to false.
            companyContactsState.postValue(
                companyContactsState.value?.copy(isLoading = true)
            )

            // A failure still yields the cached list when there is one, so the screen shows stale
            // contacts alongside the connection-error effect rather than going blank.
            val companyContactsResult = getCompanyContacts(showOnlyUsers, callerExt, forceRefresh)
            val extensionContacts = when(companyContactsResult) {
                is Result.Success -> companyContactsResult.data.orEmpty()
                is Result.Failure -> {
                    viewEffect.postValue(CompanyContactsViewEffect.ShowConnectionError)
                    companyContactsResult.cachedData.orEmpty()
                }
            }
            if (contactMode != ContactMode.CALL_ROUTER_VOICEMAIL) {
                extensions.emit(extensionContacts)
            } else {
                // Voicemail mode keeps only extensions whose `userId` owns at least one box; the
                // empty list is still emitted so the loading state gets cleared.
                val dataToDisplay = getExtensionsRelyOnVoicemailBoxes(extensionContacts)
                if (dataToDisplay.isEmpty()) {
                    viewEffect.postValue(CompanyContactsViewEffect.ShowNoVmBoxesToTransferError)
                }
                extensions.emit(dataToDisplay)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Releases the events receiver whose flow the first observer collects.
        eventsReceiver.clear()
    }

    // Prefers the company book contacts when they are available and not empty,
    // otherwise falls back to the extensions result.
    private suspend fun getCompanyContacts(
        showOnlyUsers: Boolean,
        callerExt: String?,
        forceRefresh: Boolean
    ): Result<List<Contact.Extension>> {
        // The extensions request is always issued first, because it is the fallback for both an
        // unavailable book and a book that fails or returns nothing.
        val extensionsResult = extensionsInteractor.getCompanyContacts(showOnlyUsers, callerExt, forceRefresh)

        if (!PhoneBooksAvailabilityChecker.isBookContactsAvailable()) {
            return extensionsResult
        }

        val companyBookResult = companyBookInteractor.getCompanyContacts(showOnlyUsers, callerExt, forceRefresh)
        // A book `Success` with null or empty data falls through to `extensionsResult`, which may
        // itself be a `Failure`.
        if (companyBookResult is Result.Success && !companyBookResult.data.isNullOrEmpty()) {
            return companyBookResult
        }
        return extensionsResult
    }

    private suspend fun getExtensionsRelyOnVoicemailBoxes(
        contacts: List<Contact.Extension>
    ): List<Contact.Extension> {
        return (
                voicemailsBoxesInteractor.getAllBoxesForAccountLocally()
                    .ifEmpty {
                        when(val vmBoxesResult = voicemailsBoxesInteractor.requestAllVmBoxesForAccount()) {
                            is Result.Failure -> emptyList()
                            is Result.Success -> vmBoxesResult.data.orEmpty()
                        }
                    }
        ).let { vmBoxes ->
            if (vmBoxes.isEmpty())
                // No boxes at all means no contact can be a transfer target, e.g. 12 contacts and
                // 0 boxes give an empty list.
                emptyList<Contact.Extension>()
            else {
                contacts.filter {  extension ->
                    vmBoxes.any { vmBox -> vmBox.ownerId == extension.userId }
                }
            }
        }
    }

    fun contactSelected(contact: CompanyContactVO) {
        val extensionContact = contact.extensionContact
        if (contactMode == ContactMode.CALL_ROUTER_VOICEMAIL) {
            // Only local boxes are consulted here and `SHARED` boxes are dropped, unlike the
            // listing filter. A listed contact whose only box is shared therefore reaches the
            // no-boxes error.
            val vmBoxes = voicemailsBoxesInteractor.getAllBoxesForAccountLocally()
                .filter { vmBox ->
                    vmBox.ownerId == extensionContact.userId &&
                        vmBox.boxType != VmBoxType.SHARED
                }

            // Example: a user owning two personal boxes gets a dialog listing each box number and
            // name. Exactly one box selects the contact with its `extension` replaced by that
            // box's number.
            if (vmBoxes.size > 1) {
                val transferList = vmBoxes.map { vmBox ->
                    TransferNumbersData(vmBox.vmBoxNumber, vmBox.boxName)
                }

                viewEffect.postValue(
                    CompanyContactsViewEffect.ShowNumberSelectionDialog(extensionContact, transferList))
            } else if (vmBoxes.isEmpty()) {
                viewEffect.postValue(CompanyContactsViewEffect.ShowNoVmBoxesToTransferError)
            } else {
                viewEffect.postValue(
                    CompanyContactsViewEffect.ContactSelectedViewEffect(
                        extensionContact.copy(extension = vmBoxes[0].vmBoxNumber)
                    ))
            }
        } else if (contactMode == ContactMode.CALL_ROUTER) {
            // Several numbers open the selection dialog with a null transfer list, so the choice
            // comes from the contact's own numbers.
            if (extensionContact.numbers.size > 1) {
                viewEffect.postValue(
                    CompanyContactsViewEffect.ShowNumberSelectionDialog(extensionContact, null)
                )
            } else {
                viewEffect.postValue(CompanyContactsViewEffect.ContactSelectedViewEffect(contact.extensionContact))
            }
        } else {
            // Any other mode, including a null `contactMode`, selects the contact unchanged.
            viewEffect.postValue(CompanyContactsViewEffect.ContactSelectedViewEffect(contact.extensionContact))
        }
    }
}
