/*
 * Exposes the navigation action to the contact-details screen under this activity's name by
 * delegating to NavGraphDirections; the private constructor prevents instances.
 */
package com.dortevik.mobile.v2.recent.view.media

import androidx.navigation.NavDirections
import com.dortevik.mobile.NavGraphDirections
import com.dortevik.mobile.v2.recent.view.calllog.data.DetailsItem

class MediaActivityDirections private constructor() {
    companion object {
        fun actionToContactDetailsScreen(
            contactDetailsData: DetailsItem
        ): NavDirections = NavGraphDirections.actionToContactDetailsScreen(contactDetailsData)
    }
}
