/*
 * Exposes the contact details navigation action on this screen by passing the details item
 * straight to the shared graph directions.
 */
package com.dortevik.mobile.ui.contacts

import androidx.navigation.NavDirections
import com.dortevik.mobile.NavGraphDirections
import com.dortevik.mobile.v2.recent.view.calllog.data.DetailsItem

class UnitedContactsFragmentDirections private constructor() {
    companion object {
        fun actionToContactDetailsScreen(
            contactDetailsData: DetailsItem
        ): NavDirections = NavGraphDirections.actionToContactDetailsScreen(contactDetailsData)
    }
}
