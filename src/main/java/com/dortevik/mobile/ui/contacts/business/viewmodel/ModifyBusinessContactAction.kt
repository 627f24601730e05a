/*
 * Declares as one closed hierarchy the inputs for editing a business contact: text edits carry the
 * new string, phone and email row edits carry an item id, and data-free presses are singletons.
 */
package com.dortevik.mobile.ui.contacts.business.viewmodel

/**
 * Being sealed, every subtype is declared here, so a when over it can be exhaustive without an
 * else branch.
 */
sealed class ModifyBusinessContactAction {
    data class NameTextChangedAction(val value: String) : ModifyBusinessContactAction()
    data class LastNameTextChangedAction(val value: String) : ModifyBusinessContactAction()
    data class JobTitleTextChangedAction(val value: String) : ModifyBusinessContactAction()
    data class CompanyTextChangedAction(val value: String) : ModifyBusinessContactAction()
    data class DepartmentTextChangedAction(val value: String) : ModifyBusinessContactAction()
    data class NotesTextChangedAction(val value: String) : ModifyBusinessContactAction()
    data class AddressesTextChangedAction(val value: String) : ModifyBusinessContactAction()
    /**
     * An object holds no state, so every dispatch is the same instance.
     */
    object AddPhoneButtonClickedAction : ModifyBusinessContactAction()
    /**
     * itemId picks the phone row that the remove, label and data actions act on.
     */
    data class RemovePhoneButtonClickedAction(val itemId: Int) : ModifyBusinessContactAction()
    data class PhoneLabelChangedAction(val itemId: Int, val label: String) : ModifyBusinessContactAction()
    data class PhoneDataChangedAction(val itemId: Int, val contactData: String) : ModifyBusinessContactAction()
    object AddEmailButtonClickedAction : ModifyBusinessContactAction()
    data class RemoveEmailButtonClickedAction(val itemId: Int) : ModifyBusinessContactAction()
    data class EmailLabelChangedAction(val itemId: Int, val label: String) : ModifyBusinessContactAction()
    data class EmailDataChangedAction(val itemId: Int, val contactData: String) : ModifyBusinessContactAction()
    object DoneMenuItemClickedAction: ModifyBusinessContactAction()
    object RemoveContactClickedAction: ModifyBusinessContactAction()
}
