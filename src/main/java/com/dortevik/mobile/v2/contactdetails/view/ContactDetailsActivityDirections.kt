/*
 * Forwards a DetailsItem to the NavGraphDirections action for the contact details screen; the
 * private constructor leaves the companion function as the only entry point.
 */
package com.dortevik.mobile.v2.contactdetails.view

import androidx.navigation.NavDirections
import com.dortevik.mobile.NavGraphDirections
import com.dortevik.mobile.v2.recent.view.calllog.data.DetailsItem

class ContactDetailsActivityDirections private constructor() {

    companion object {

        fun actionToContactDetailsScreen(contactDetailsData: DetailsItem): NavDirections {
            return NavGraphDirections.actionToContactDetailsScreen(contactDetailsData)
        }
    }
}
