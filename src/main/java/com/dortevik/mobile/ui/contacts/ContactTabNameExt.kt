/*
 * Maps each ContactsTabName to a title string resource and a category drawable, which the pager
 * adapter uses to label its tabs.
 */
package com.dortevik.mobile.ui.contacts

import com.dortevik.mobile.R
import com.dortevik.mobile.ui.contacts.choosecontact.contacttab.ContactsTabName

/**
 * An exhaustive when with no else, so a new tab name will not compile until it gets a title here.
 */
fun ContactsTabName.getTitleId() = when (this) {
    ContactsTabName.COMPANY -> R.string.Company
    ContactsTabName.FAVORITE -> R.string.Favorites
    ContactsTabName.SHARED -> R.string.Shared
    ContactsTabName.PERSONAL -> R.string.Personal
    ContactsTabName.BUSINESS -> R.string.Business
}

/**
 * Also exhaustive: every tab name must have an icon.
 */
fun ContactsTabName.getIconId() = when (this) {
    ContactsTabName.COMPANY -> R.drawable.ic_contact_category_company
    ContactsTabName.FAVORITE -> R.drawable.ic_contact_category_favorites
    ContactsTabName.SHARED -> R.drawable.ic_contact_category_shared
    ContactsTabName.PERSONAL -> R.drawable.ic_contact_category_personal
    ContactsTabName.BUSINESS -> R.drawable.ic_contact_category_business
}
