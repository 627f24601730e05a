/*
 * Backs a screen that creates or edits one business contact. It holds the text fields as an
 * immutable info value and keeps phone and email rows in ordered maps keyed by locally issued ids.
 * UI actions passed to handle change that state, and view state is published again after rows are
 * added or removed, or after a reset or load. initialize either loads an existing contact or
 * resets to a blank one, and that sets savedContactId, which decides whether saving counts as
 * create or edit and whether delete does anything. Save and delete run the interactor on the IO
 * dispatcher inside viewModelScope, emitting a progress effect before and a result effect after.
 */
package com.dortevik.mobile.ui.contacts.business.viewmodel

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.bookcontacts.interactors.business.AddBusinessContactError
import com.dortevik.android.asl.bookcontacts.interactors.business.EditBusinessContactsInteractor
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.jcc.types.CLTypes
import com.dortevik.mobile.ui.contacts.business.viewmodel.ModifyBusinessContactViewEffect.AddContactErrorViewEffect
import com.dortevik.mobile.ui.contacts.business.viewmodel.ModifyBusinessContactViewEffect.RemoveContactFailureViewEffect
import com.dortevik.mobile.ui.contacts.business.viewmodel.ModifyBusinessContactViewEffect.RemoveContactSuccessViewEffect
import com.dortevik.mobile.ui.contacts.business.viewmodel.ModifyBusinessContactViewEffect.SendContactFailureViewEffect
import com.dortevik.mobile.ui.contacts.business.viewmodel.ModifyBusinessContactViewEffect.SendContactSuccessViewEffect
import com.dortevik.mobile.ui.contacts.business.viewmodel.ModifyBusinessContactViewEffect.ShowProgressViewEffect
import com.dortevik.mobile.utilities.contactName
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.Effect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ModifyBusinessContactViewModel : BaseViewModel<CreateBusinessContactViewState>() {

    companion object {
        private const val INITIAL = 0
        const val NO_CONTACT_ID = ""
        /**
         * Blank contact info whose seven fields are all set to NO_CONTACT_ID; it is the starting
         * value of info and what resetContact restores.
         */
        private val EMPTY_INFO = BusinessContactInfoVO(
            NO_CONTACT_ID,
            NO_CONTACT_ID,
            NO_CONTACT_ID,
            NO_CONTACT_ID,
            NO_CONTACT_ID,
            NO_CONTACT_ID,
            NO_CONTACT_ID
        )
        /**
         * Builds an empty row with no label, focused by default so a row the user adds can take
         * input focus.
         */
        private fun createDummyItemVO(id: Int = INITIAL, isFocused: Boolean = true) =
            BusinessContactItemVO(id, NO_CONTACT_ID, null, isFocused)
    }

    /**
     * Next id to hand out for a new row; ids only grow between resets or loads, so a removed row's
     * id is not reused until then.
     */
    private var nextEmailId = 0
    private var nextPhoneId = 0
    private val addInteractor = EditBusinessContactsInteractor()
    /**
     * Equal to NO_CONTACT_ID while the contact is new; set from the loaded contact in initialize.
     */
    private var savedContactId = NO_CONTACT_ID
    private var info = EMPTY_INFO
    /**
     * Linked maps keep rows in insertion order, which is the order they are shown and saved in,
     * while letting actions address a row by its stable id instead of its position.
     */
    private var numbers = linkedMapOf<Int, BusinessContactItemVO>()
    private var emails = linkedMapOf<Int, BusinessContactItemVO>()

    /**
     * Looked up through ServiceManager on each access rather than cached.
     */
    private val loggerManager
        get() = ServiceManager.getInstance().getManager("logger") as ILoggerManager

    val countyCode
        get() = addInteractor.getCountryCode()

    /**
     * Logs a create-failed or edit-failed analytics event, then maps the error: an
     * AddBusinessContactError gets an effect with its own string resource, and any other error
     * gets a generic failure effect carrying the error and whether the contact was new.
     */
    private fun getSendErrorViewEffect(error: Error): Effect {
        loggerManager.logCSLEventUIEvent(
            CLTypes.GaCategory.GA_CAT_BUSINESS_CONTACTS,
            if (isNewContact()) CLTypes.GaAction.GA_CREATE_NEW_BUSINESS_CONTACT_FAILED
            else CLTypes.GaAction.GA_EDIT_BUSINESS_CONTACT_FAILED
        )
        return if (error is AddBusinessContactError) {
            AddContactErrorViewEffect(error.toStringResource())
        } else {
            SendContactFailureViewEffect(error, isNewContact())
        }
    }

    fun isNewContact() = savedContactId == NO_CONTACT_ID

    /**
     * Gives the form a valid blank state, with one unfocused phone row, before initialize runs.
     */
    init {
        resetContact()
    }

    /**
     * Text and row edits only update stored values and never publish view state, because the view
     * already shows what was typed; adding or removing rows does publish, since the row list
     * itself changes.
     */
    fun handle(action: ModifyBusinessContactAction) {
        when (action) {
            ModifyBusinessContactAction.DoneMenuItemClickedAction -> modifyContact()
            is ModifyBusinessContactAction.AddressesTextChangedAction -> info = info.copy(addresses = action.value)
            is ModifyBusinessContactAction.CompanyTextChangedAction -> info = info.copy(company = action.value)
            is ModifyBusinessContactAction.DepartmentTextChangedAction -> info = info.copy(department = action.value)
            is ModifyBusinessContactAction.JobTitleTextChangedAction -> info = info.copy(jobTitle = action.value)
            is ModifyBusinessContactAction.LastNameTextChangedAction -> info = info.copy(lastName = action.value)
            is ModifyBusinessContactAction.NameTextChangedAction -> info = info.copy(firstName = action.value)
            is ModifyBusinessContactAction.NotesTextChangedAction -> info = info.copy(notes = action.value)
            ModifyBusinessContactAction.AddEmailButtonClickedAction -> addEmail()
            ModifyBusinessContactAction.AddPhoneButtonClickedAction -> addPhone()
            ModifyBusinessContactAction.RemoveContactClickedAction -> removeContact()
            is ModifyBusinessContactAction.RemoveEmailButtonClickedAction -> removeEmail(action.itemId)
            is ModifyBusinessContactAction.RemovePhoneButtonClickedAction -> removeNumber(action.itemId)
            is ModifyBusinessContactAction.PhoneLabelChangedAction -> changePhoneLabel(action.itemId, action.label)
            is ModifyBusinessContactAction.PhoneDataChangedAction -> changePhoneData(
                action.itemId,
                action.contactData
            )
            is ModifyBusinessContactAction.EmailDataChangedAction -> changeEmailData(
                action.itemId,
                action.contactData
            )
            is ModifyBusinessContactAction.EmailLabelChangedAction -> changeEmailLabel(action.itemId, action.label)
        }
    }

    private fun removeContact() {
        // A contact that was never saved has nothing to delete, so the method returns without
        // emitting any effect.
        if (savedContactId == NO_CONTACT_ID) return
        viewModelScope.launch {
            setViewEffect(ShowProgressViewEffect)
            val removingResult = withContext(Dispatchers.IO) {
                addInteractor.removeContact(savedContactId)
            }
            // Only the failure is logged for analytics; a successful delete emits its effect
            // without logging.
            if (removingResult is Result.Failure) {
                loggerManager.logCSLEventUIEvent(
                    CLTypes.GaCategory.GA_CAT_BUSINESS_CONTACTS,
                    CLTypes.GaAction.GA_DELETE_BUSINESS_CONTACT_FAILED
                )
            }
            setViewEffect(
                when (removingResult) {
                    is Result.Success -> RemoveContactSuccessViewEffect
                    is Result.Failure -> RemoveContactFailureViewEffect
                }
            )
        }
    }

    private fun modifyContact() {
        viewModelScope.launch {
            setViewEffect(ShowProgressViewEffect)
            // Snapshots info and copies the row lists before switching to IO, so edits made while
            // the save runs do not change this request. The same addContact call serves both
            // create and edit, told apart only by the id passed.
            val businessContact = info.toContact(
                savedContactId,
                numbers.values.toList(),
                emails.values.toList()
            )
            val addResult = withContext(Dispatchers.IO) {
                addInteractor.addContact(businessContact)
            }
            setViewEffect(
                when (addResult) {
                    is Result.Success -> SendContactSuccessViewEffect(
                        businessContact.contactName,
                        isNewContact()
                    )
                    is Result.Failure -> getSendErrorViewEffect(addResult.error)
                }
            )
        }
    }

    /**
     * Example: with phone ids {0, 1} and nextPhoneId 2, this adds row 2, focuses only that row and
     * clears focus on every email row, so one row in the whole form ends up focused.
     */
    private fun addPhone() {
        val itemId = nextPhoneId++
        numbers[itemId] = createDummyItemVO(itemId)
        // Only the newly added row keeps the focus
        numbers.replaceAll { id, it -> it.copy(isFocused = id == itemId) }

        emails.replaceAll { _, it -> it.copy(isFocused = false) }

        updateViewState()
    }

    /**
     * Mirrors addPhone: the new email row gets focus and every phone row loses it.
     */
    private fun addEmail() {
        val itemId = nextEmailId++
        emails[itemId] = createDummyItemVO(itemId)
        // Only the newly added row keeps the focus
        emails.replaceAll { id, it -> it.copy(isFocused = id == itemId) }

        numbers.replaceAll { _, it -> it.copy(isFocused = false) }

        updateViewState()
    }

    /**
     * An unknown id or an unchanged value is ignored; the let returns Unit, and the elvis gives
     * Unit when the chain is null, so the function always returns Unit.
     */
    private fun changePhoneData(id: Int, contactData: String) =
        numbers[id]?.takeIf { it.contactData != contactData }?.let {
            numbers[id] = it.copy(contactData = contactData)
        } ?: Unit

    private fun changePhoneLabel(id: Int, label: String) =
        numbers[id]?.takeIf { it.label != label }?.let {
            numbers[id] = it.copy(label = label)
        } ?: Unit

    private fun changeEmailData(id: Int, contactData: String) =
        emails[id]?.takeIf { it.contactData != contactData }?.let {
            emails[id] = it.copy(contactData = contactData)
        } ?: Unit

    private fun changeEmailLabel(id: Int, label: String) =
        emails[id]?.takeIf { it.label != label }?.let {
            emails[id] = it.copy(label = label)
        } ?: Unit

    private fun removeNumber(itemId: Int) {
        // View state is published only when a row was actually removed, so a stale id does
        // nothing.
        if (numbers.remove(itemId) != null)
            updateViewState()
    }

    private fun removeEmail(id: Int) {
        if (emails.remove(id) != null)
            updateViewState()
    }

    fun initialize(contactId: String?) {
        viewModelScope.launch {
            // A null id, or an id with no matching contact, falls back to the blank form.
            val contact = contactId?.let { addInteractor.getContactById(it) }
            if (contact == null) {
                resetContact()
            } else {
                // A loaded contact whose id is null is treated as new.
                savedContactId = contact.contactId ?: NO_CONTACT_ID
                info = contact.toContactInfoVO()

                numbers = linkedMapOf()
                // Rows are keyed by their index, so ids run from 0 to n-1 and the next id is n;
                // for example, two stored numbers get ids 0 and 1, and the next phone the user
                // adds gets 2.
                contact.numbers.forEachIndexed { i, it ->
                    numbers[i] = BusinessContactItemVO(i, it.phoneNumber, it.phoneLabel)
                }
                nextPhoneId = numbers.size

                emails = linkedMapOf()
                contact.emails.forEachIndexed { i, it ->
                    emails[i] = BusinessContactItemVO(i, it.emailNumber, it.emailLabel)
                }
                nextEmailId = emails.size

                updateViewState()
            }
            // Logged after the load in both branches, so isNewContact already reflects whether a
            // contact was found.
            loggerManager.logCSLEventUIView(
                if (isNewContact()) CLTypes.OomaScreen.OOMA_SCREEN_NEW_BUSINESS_CONTACT
                else CLTypes.OomaScreen.OOMA_SCREEN_EDIT_BUSINESS_CONTACT
            )
        }
    }

    /**
     * The lists are copied from the maps, so later in-place changes to the maps do not alter state
     * that has already been published.
     */
    @VisibleForTesting
    internal fun updateViewState() =
        setViewState(
            CreateBusinessContactViewState(
                info = info,
                numbers = numbers.values.toList(),
                emails = emails.values.toList()
            )
        )

    @VisibleForTesting
    internal fun resetContact() {
        savedContactId = NO_CONTACT_ID
        info = EMPTY_INFO
        // The blank form starts with one unfocused empty phone row at id 0 and no email rows, so
        // phone ids resume at 1 and email ids at 0.
        numbers = linkedMapOf(0 to createDummyItemVO(0, isFocused = false))
        nextPhoneId = 1
        emails = linkedMapOf()
        nextEmailId = 0
        updateViewState()
    }
}
