/*
 * Pairs a contact category tab with the fragment shown for it.
 */
package com.dortevik.mobile.ui.contacts

import androidx.fragment.app.Fragment

data class ContactCategoryContainer(val tab: ContactCategoryTabVO, val fragment: Fragment)
