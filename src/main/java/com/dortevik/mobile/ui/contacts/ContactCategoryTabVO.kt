/*
 * One entry in the category order list; withTitle defaults to true.
 */
package com.dortevik.mobile.ui.contacts

import com.dortevik.mobile.ui.contacts.choosecontact.contacttab.ContactsTabName

data class ContactCategoryTabVO(
    val tabName: ContactsTabName,
    val withTitle: Boolean = true,
)
