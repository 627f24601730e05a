/*
 * Offers one navigation helper that delegates to the shared graph's contact-details action, and
 * its private constructor prevents instances.
 */
package com.dortevik.mobile.ui.voicemails.list.view

import androidx.navigation.NavDirections
import com.dortevik.mobile.NavGraphDirections
import com.dortevik.mobile.v2.recent.view.calllog.data.DetailsItem

class BoxesVoicemailsFragmentDirections private constructor() {
    companion object {
        fun actionToContactDetailsScreen(
            contactDetailsData: DetailsItem
        ): NavDirections = NavGraphDirections.actionToContactDetailsScreen(contactDetailsData)
    }
}
