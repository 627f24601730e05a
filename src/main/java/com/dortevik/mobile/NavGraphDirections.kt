/*
 * Builds the navigation action to the contact details screen: the companion factory wraps a
 * DetailsItem, and the navigation component reads actionId and arguments from the result.
 */
package com.dortevik.mobile

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.dortevik.mobile.v2.recent.view.calllog.data.DetailsItem
import java.io.Serializable

/**
 * The global actions of the app's main navigation graph.
 */
class NavGraphDirections private constructor() {
    /**
     * Private, so callers reach it only as NavDirections through the factory; being a data class,
     * two actions holding equal items compare equal.
     */
    private data class ActionToContactDetailsScreen(
        val contactDetailsData: DetailsItem
    ) : NavDirections {
        override val actionId: Int = R.id.action_to_contact_details_screen

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The check looks at the declared class, not the runtime object, and Parcelable
                // wins when the class is both.
                if (Parcelable::class.java.isAssignableFrom(DetailsItem::class.java)) {
                    result.putParcelable("contact_details_data", this.contactDetailsData as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(DetailsItem::class.java)) {
                    result.putSerializable("contact_details_data", this.contactDetailsData as Serializable)
                } else {
                    // Thrown only when arguments is read, so creating the action never fails.
                    throw UnsupportedOperationException(DetailsItem::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    companion object {
        fun actionToContactDetailsScreen(contactDetailsData: DetailsItem): NavDirections =
            ActionToContactDetailsScreen(contactDetailsData)
    }
}
