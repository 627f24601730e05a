/*
 * Drives the call-log details screen. It builds a view state from a DetailsItem, turns user
 * actions into one-shot effects, and refines the shown contact through the contacts manager.
 * Construction publishes a first state from the passed data. onScreenDisplayed then looks the
 * contact up on an IO coroutine, by lookup key first and then by number, and each result replaces
 * data and republishes the state. menuReady and the favorite handler cast viewState to
 * CalllogDetailsViewState, so they need a state to have been set already.
 */
package com.dortevik.mobile.v2.calllogdetails.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IAccountManager
import com.dortevik.android.asl.managers.interfaces.IContactsManager
import com.dortevik.android.asl.models.ContactModel
import com.dortevik.android.asl.models.DidsWithStatus
import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.mobile.v2.calllogdetails.view.CallDetailsEffect
import com.dortevik.mobile.v2.calllogdetails.view.CalllogDetailUserAction
import com.dortevik.mobile.v2.recent.view.calllog.data.ContactType
import com.dortevik.mobile.v2.recent.view.calllog.data.DetailsItem
import com.dortevik.mobile.v2.recent.view.calllog.data.NumberData
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CalllogDetailsViewModel(
    data: DetailsItem,
) : BaseViewModel() {

    /**
     * Reassigned by handleData and noContactsFound, so the action handlers always act on the
     * latest resolved contact rather than the constructor argument.
     */
    var data = data

    private val contactMapper = ContactMapper()

    /**
     * Fetched from ServiceManager on every access instead of being held in a field.
     */
    private val contactsManager: IContactsManager
        get() = ServiceManager.getInstance().getManager("contacts") as IContactsManager

    init {
        updateViewState(data)
    }

    private fun updateViewState(data: DetailsItem) {
        // isContactFavorite is queried inside this coroutine. The numbers are copied one by one,
        // so the state does not share NumberData instances with data.
        viewModelScope.launch {
            setViewState(
                CalllogDetailsViewState(
                    titleName = data.contactData.name ?: "",
                    isFavoriteVisible = isFavoriteVisible(data.contactData.type),
                    isFavoriteSelected = isContactFavorite(data.contactData.lookupKey),
                    isEditVisible = isEditVisible(data.contactData.type),
                    numbersSectionVisible = isNumbersVisible(data.contactData.type),
                    contactActionsVisible = isContactActionsVisible(data.contactData.type),
                    contactType = data.contactData.type,
                    lookupKey = data.contactData.lookupKey,
                    numbers = ArrayList(data.contactData.numbers.map { it.copy() })
                )
            )
        }
    }

    fun handle(action: CalllogDetailUserAction) {
        when (action) {
            is CalllogDetailUserAction.FavoriteClicked -> handleFavoriteClickedAction()
            is CalllogDetailUserAction.SendMessageClicked -> handleSendMessageClickedAction(action.number)
            is CalllogDetailUserAction.EditClicked -> handleEditClickedAction()
            is CalllogDetailUserAction.AddNewContactClicked -> handleAddNewContactClicked()
            is CalllogDetailUserAction.AddNewContactToExistingClicked -> handleAddNewContactToExisting()
        }
    }

    private fun handleAddNewContactClicked() {
        setViewEffect(CallDetailsEffect.OpenAddContact(data.contactData.mainNumber))
    }

    private fun handleEditClickedAction() {
        setViewEffect(
            CallDetailsEffect.OpenEditContact(
                contactId = data.contactData.contactId,
                lookupKey = data.contactData.lookupKey,
            )
        )
    }

    private fun handleAddNewContactToExisting() {
        setViewEffect(CallDetailsEffect.OpenAddContactToExisting(data.contactData.name))
    }

    private fun handleFavoriteClickedAction() {
        with(
            ServiceManager.getInstance()
                .getManager("contacts") as IContactsManager
        ) {
            // The current toggle comes from the view state, not from the contacts store.
            val isFavorite = (viewState as CalllogDetailsViewState).isFavoriteSelected
            if (isFavorite) {
                deleteContactFromFavoritesAsync(data.contactData.lookupKey)
            } else {
                val contactModel = ContactModel().apply {
                    contactId = data.contactData.contactId
                    lookupKey = data.contactData.lookupKey
                    name = data.contactData.name
                }
                addContactToFavoritesAsync(contactModel)
            }
            // The flag is flipped right away, without waiting for the async add or delete to
            // finish or checking its outcome.
            setViewState((viewState as CalllogDetailsViewState).copy(isFavoriteSelected = !isFavorite))
        }
    }

    private fun handleSendMessageClickedAction(phoneNumber: String) {
        with(
            ServiceManager.getInstance()
                .getManager("account") as IAccountManager
        ) {
            // Any status other than SUCCESS opens the thread list instead of a specific
            // conversation.
            if (currentAccount.didStatus != DidsWithStatus.DidStatus.SUCCESS) {
                setViewEffect(CallDetailsEffect.OpenThreadMessagesEffect)
            } else {
                val chats = ContactModel(phoneNumber).apply {
                    contactId = data.contactData.contactId
                    lookupKey = data.contactData.lookupKey
                }
                // Holds a single recipient, keyed by the messaging-formatted form of the tapped
                // number.
                val recipientsMap: MutableMap<String, ContactModel> = HashMap()
                val formattedNumber: String =
                    PhoneNumberFormatter.getMessagingFormatNumber(phoneNumber)
                recipientsMap[formattedNumber] = chats
                setViewEffect(CallDetailsEffect.OpenConcreteThreadEffect(recipientsMap))
            }
        }
    }

    /**
     * Both locals hold the contact type. Only the favorite and edit visibility flags are
     * recomputed, and every other state field is kept as it is.
     */
    fun menuReady() {
        val isFavorite = data.contactData.type
        val isEdit = data.contactData.type
        setViewState(
            (viewState as CalllogDetailsViewState).copy(
                isFavoriteVisible = isFavoriteVisible(isFavorite),
                isEditVisible = isEditVisible(isEdit)
            )
        )
    }

    fun onScreenDisplayed() {
        requestContactInfo()
    }

    private fun isFavoriteVisible(type: ContactType): Boolean {
        return when (type) {
            // Only PERSONAL and SHARED contacts can be marked as favorite.
            ContactType.PERSONAL, ContactType.SHARED -> true
            else -> false
        }
    }

    private fun isEditVisible(type: ContactType): Boolean {
        return when (type) {
            // Editing is offered for PERSONAL contacts only.
            ContactType.PERSONAL -> true
            else -> false
        }
    }

    private fun isNumbersVisible(type: ContactType): Boolean {
        return when (type) {
            ContactType.ANONYMOUS -> false
            else -> true
        }
    }

    private fun isContactActionsVisible(type: ContactType): Boolean {
        return when (type) {
            // The add-contact actions appear only for UNKNOWN, which is the type that
            // noContactsFound assigns.
            ContactType.UNKNOWN -> true
            else -> false
        }
    }

    private fun isContactFavorite(lookupKey: String?): Boolean {
        // A null or empty key counts as not favorite, and the manager is not queried.
        return if (lookupKey.isNullOrEmpty()) {
            false
        } else {
            with(
                ServiceManager.getInstance()
                    .getManager("contacts") as IContactsManager
            ) {
                isFavorite(lookupKey)
            }
        }
    }

    private fun requestContactInfo() {
        val contactData = data.contactData
        if (!shouldRequestContactData(contactData.type)) {
            return
        }
        val lookupKey = contactData.lookupKey
        // Look the contact up by key first, fall back to a search by the main number
        viewModelScope.launch(Dispatchers.IO) {
            if (!lookupKey.isNullOrEmpty()) {
                with(contactsManager) {
                    val contact = getContact(contactData.contactId, lookupKey)
                    // A contact found by key is kept only if one of its numbers matches the main
                    // number. Otherwise the search falls back to the number.
                    if (isItApplicableContact(contact)) handleData(contact)
                    else requestContactsByNumber(contactData.mainNumber)
                }
            } else {
                requestContactsByNumber(contactData.mainNumber)
            }
        }
    }

    private fun requestContactsByNumber(number: String) {
        val contacts = (ServiceManager.getInstance()
            .getManager("contacts") as IContactsManager)
            .getContactsByNumber(number, true)
        // When several contacts share the number, only the first result is used.
        if (contacts.isNotEmpty()) {
            handleData(contacts[0])
            return
        }
        noContactsFound()
    }


    private fun isItApplicableContact(contact: ContactModel?): Boolean {
        // A null contact, or a contact with no numbers, never matches.
        if (contact?.numbers.isNullOrEmpty()) {
            return false
        } else {
            contact?.numbers?.forEach {
                if (ContactUtils.compareNumbers(it.number, data.contactData.mainNumber)) {
                    return true
                }
            }
        }
        return false
    }

    private fun shouldRequestContactData(type: ContactType): Boolean {
        return when (type) {
            // ANONYMOUS and EXTENSION entries are never looked up, so they keep the state built
            // from the constructor data.
            ContactType.ANONYMOUS, ContactType.EXTENSION -> false
            else -> true
        }
    }

    private fun noContactsFound() {
        // Turns the entry into an UNKNOWN contact titled by the formatted main number, with no
        // lookup key and a one-number list. Through the visibility rules, this hides favorite and
        // edit and shows the contact actions.
        data = data.copy(
            contactData = data.contactData.copy(
                type = ContactType.UNKNOWN,
                name = formatNumber(data.contactData.mainNumber),
                lookupKey = null,
                numbers = createListFromMainNumber()
            )
        )
        updateViewState(data)
    }

    private fun createListFromMainNumber(): MutableList<NumberData> {
        val nd = NumberData(
            number = formatNumber(data.contactData.mainNumber)
        )
        return mutableListOf(nd)
    }

    private fun formatNumber(number: String): String {
        return PhoneNumberFormatter.formatNumber(number)
    }

    /**
     * A null contact is handled the same way as an empty number search.
     */
    private fun handleData(contact: ContactModel?) {
        if (contact == null) {
            noContactsFound()
        } else {
            // The mapper receives the existing main number along with the found model, so the main
            // number carries over into the new contact data.
            data = data.copy(
                contactData = contactMapper.map(
                    contactModel = contact,
                    mainNumber = data.contactData.mainNumber
                )
            )
            updateViewState(data)
        }
    }
}
