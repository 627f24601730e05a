/*
 * Backs a contact picker: filterEntered turns typed text into a ranked list of matching contacts
 * with presence statuses, and the chosen receivers are kept separately. Searches run one at a time
 * on a single-threaded IO dispatcher and publish their result on the main thread. A newer search
 * cancels the running one. The presence collector started in init rewrites only the filtered list,
 * so receivers are unaffected. Receivers are keyed by their number in national format, and
 * contactSelected, removeReceiver and setReceivers all build the key the same way.
 */
package com.dortevik.mobile.ui.contacts.choosecontact.viewmodel

import android.telephony.PhoneNumberUtils

import androidx.lifecycle.viewModelScope

import com.dortevik.android.asl.contacts.domain.ContactsInteractor
import com.dortevik.android.asl.contacts.domain.flatNumbers
import com.dortevik.android.asl.contacts.domain.hasNumber
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.userpresence.interactor.UserPresenceInteractor
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter.NumberFormat
import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.mobile.ui.contacts.choosecontact.ChooseContactMode
import com.dortevik.mobile.ui.contacts.choosecontact.ChooseContactMode.BULK
import com.dortevik.mobile.ui.contacts.choosecontact.ChooseContactMode.DEFAULT
import com.dortevik.mobile.ui.contacts.choosecontact.ChooseContactMode.FAX
import com.dortevik.mobile.ui.views.userpresence.PresenceStatus.Mapper
import com.dortevik.mobile.utilities.number
import com.dortevik.mobile.viewmodelutils.BaseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ChooseContactViewModel : BaseViewModel<ChooseContactViewState>() {
    private val interactor = ContactsInteractor()
    private val userPresenceInteractor = UserPresenceInteractor()

    /**
     * Keyed by national-format number, so adding a second contact with the same number is ignored,
     * and insertion order is kept for the receiver list and getReceiversNumbers.
     */
    private val receivers = linkedMapOf<String, Contact>()
    private var searchContactsJob: Job? = null
    /**
     * With parallelism of one, searches never overlap even if a cancelled one has not yet stopped.
     */
    private val dispatcher = Dispatchers.IO.limitedParallelism(1)
    /**
     * It is read when a search starts, so calling setContactsType affects only the next
     * filterEntered.
     */
    private var contactsType = DEFAULT

    init {
        viewState = ChooseContactViewState(receivers.values.toList(), emptyList())

        // Refresh the presence of the shown contacts on every status update
        // View state is only written on the main thread, where viewModelScope runs this.
        viewModelScope.launch {
            userPresenceInteractor
                .userPresenceStatus
                .collect {
                    // Only filteredContacts is remapped. Receivers carry no presence status.
                    val vos = viewState.filteredContacts.map { vo ->
                        vo.copy(presenceStatus = Mapper.toPresenceStatus(vo.contact, it))
                    }
                    viewState = viewState.copy(filteredContacts = vos)
                }
        }
    }

    fun setContactsType(type: ChooseContactMode) {
        contactsType = type
    }

    fun filterEntered(text: String?) {
        // A null or empty filter gives an empty result without querying the interactor.
        val filter = ContactUtils.numberWithoutPlusAndSeparatorsOrText(text)

        searchContactsJob?.cancel()
        searchContactsJob = viewModelScope.launch(dispatcher) {
            val sortedContacts: List<Contact> = if (filter.isNullOrEmpty()) emptyList() else {
                when (contactsType) {
                    DEFAULT -> {
                        // Groups are concatenated in a fixed order: extensions, shared, personal,
                        // business. In FAX mode each group is also sorted.
                        interactor.getContactsWithNumber(filter).let { contacts ->
                            mutableListOf<Contact>().apply {
                                addAll(contacts.extensions)
                                addAll(contacts.shared)
                                addAll(contacts.personal)
                                addAll(contacts.business)
                                // A typed number no contact has is offered as a new receiver.
                                generateUnknownContact(filter, this)?.also { unknownNumber ->
                                    add(0, unknownNumber)
                                }
                            }
                        }
                    }
                    FAX -> {
                        interactor.getAllContactsWithFaxesNumbers(filter, false)
                            .run {
                                mutableListOf<Contact>()
                                    .apply {
                                        addAll(extensions.sorted())
                                        addAll(shared.sorted())
                                        addAll(personal.sorted())
                                        addAll(business.sorted())
                                        generateUnknownContact(filter, this)?.also { unknownNumber ->
                                            add(0, unknownNumber)
                                        }
                                    }
                            }
                    }
                    BULK -> {
                        // In BULK mode the groups pass through flatNumbers before they are
                        // concatenated.
                        interactor.getContactsWithNumber(filter)
                            .flatNumbers()
                            .run {
                                mutableListOf<Contact>()
                                    .apply {
                                        addAll(extensions)
                                        addAll(shared)
                                        addAll(personal)
                                        addAll(business)
                                        generateUnknownContact(filter, this)?.also { unknownNumber ->
                                            add(0, unknownNumber)
                                        }
                                    }
                            }
                    }
                }
            }
            // Statuses are read once per search. Later changes reach the list through the
            // collector in init.
            val statuses = userPresenceInteractor.getStatuses()
            val vos = sortedContacts.map { contact ->
                val presenceStatus = Mapper.toPresenceStatus(contact, statuses)
                ChooseContactVO(contact, presenceStatus)
            }

            // viewState is written on the main thread.
            launch(Dispatchers.Main) {
                viewState = viewState.copy(filteredContacts = vos)
            }
        }
    }

    /**
     * Returns a Contact.Unknown for a typed number that no listed contact holds, or null. It also
     * returns null when the filter contains letters, or when the cleaned number is not just digits
     * with an optional leading plus. For example, "555-0100" is stripped to "5550100" and
     * reformatted to country-with-plus form before it is checked.
     */
    internal fun generateUnknownContact(filter: String, contactsList: List<Contact>): Contact? {
        if (ContactUtils.matches("[a-zA-Z]", filter)) {
            return null
        }

        var unknownNumber =
            PhoneNumberUtils.stripSeparators(filter)

        unknownNumber =
            AbsPhoneNumberFormatter.getNumberInFormat(
                unknownNumber,
                NumberFormat.COUNTRY_WITH_PLUS
            )

        // The number is checked against the whole list built so far, across all groups.
        if (ContactUtils.matches("\\+?\\d+", unknownNumber) && !isNumberPresentedAlready(unknownNumber, contactsList)) {
            return Contact.Unknown(unknownNumber)
        }

        return null
    }

    private fun isNumberPresentedAlready(number: String, contactsList: List<Contact>): Boolean {
        return contactsList.any {
            it.hasNumber(number)
        }
    }

    fun contactSelected(contact: Contact) {
        // putIfAbsent keeps the first contact stored under the number. The filtered list is
        // cleared after a pick.
        receivers.putIfAbsent(contact.number.formatNumber(), contact)
        viewState = viewState.copy(receivers = receivers.values.toList(), filteredContacts = emptyList())
    }

    /**
     * Returns a copy of the national-format keys in insertion order, so changing it does not touch
     * receivers.
     */
    fun getReceiversNumbers(): ArrayList<String> {
        return ArrayList(receivers.keys)
    }

    fun removeReceiver(receiver: Contact) {
        // The key must be formatted the same way as when it was added, or nothing is removed.
        receivers.remove(receiver.number.formatNumber())
        viewState = viewState.copy(receivers = receivers.values.toList())
    }

    fun setReceivers(listReceivers: List<Contact>) {
        listReceivers.forEach { contact ->
            receivers.putIfAbsent(contact.number.formatNumber(), contact)
        }
        viewState = viewState.copy(receivers = receivers.values.toList())
    }

    fun clear() {
        receivers.clear()
        // This resets both the receivers and the filtered list, as in init. contactsType is not
        // reset.
        viewState = ChooseContactViewState(receivers.values.toList(), emptyList())
    }

    private fun String.formatNumber() =
        PhoneNumberFormatter.getNumberInFormat(this, NumberFormat.NATIONAL)
}
