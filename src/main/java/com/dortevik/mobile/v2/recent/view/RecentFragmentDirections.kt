/*
 * Exposes this screen's contact-details navigation action by delegating to NavGraphDirections; it
 * cannot be instantiated.
 */
package com.dortevik.mobile.v2.recent.view

import androidx.navigation.NavDirections

import com.dortevik.mobile.NavGraphDirections
import com.dortevik.mobile.v2.recent.view.calllog.data.DetailsItem

class RecentFragmentDirections private constructor() {
    companion object {
        fun actionToContactDetailsScreen(contactDetailsData: DetailsItem): NavDirections = NavGraphDirections.actionToContactDetailsScreen(contactDetailsData)
    }
}
