/*
 * Describes a navigation target: a screen type with optional arguments and navigation options,
 * plus a separate data payload that the directions builder can read.
 */
package com.dortevik.mobile.ui.home

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavOptions
import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.v2.recent.view.calllog.data.ContactData
import com.dortevik.mobile.v2.recent.view.calllog.data.DetailsItem

data class NavDestination(val navScreenType: NavScreenType, val bundle: Bundle? = null, val options: NavOptions? = null) {

    /**
     * Declared in the body, so it is excluded from equals, hashCode, toString and copy.
     * createContactDetails sets it to a DetailsItem.
     */
    var data: Parcelable? = null

    companion object {

        fun createContactDetails(contact: Contact): NavDestination {

            return NavDestination(NavScreenType.CONTACT_DETAILS).apply {

                data = DetailsItem(ContactData(contact, null, null), null)
            }
        }
    }
}
