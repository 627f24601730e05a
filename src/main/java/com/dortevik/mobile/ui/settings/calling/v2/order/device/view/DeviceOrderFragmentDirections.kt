/*
 * Builds the navigation action that passes a ListForSelectionData to the change-caller-time
 * destination. The companion factory wraps the argument in a private NavDirections. Its arguments
 * Bundle is built anew on each read and stores the argument as Parcelable or Serializable,
 * depending on what its class implements.
 */
package com.dortevik.mobile.ui.settings.calling.v2.order.device.view

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.settings.ListForSelectionData
import java.io.Serializable

class DeviceOrderFragmentDirections private constructor() {

    private data class ActionToChangeCallerTime(
        val listForSelectionData: ListForSelectionData
    ) : NavDirections {
        override val actionId: Int = R.id.action_to_change_caller_time

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // Parcelable is checked first, so a class that implements both interfaces is
                // stored with putParcelable.
                if (Parcelable::class.java.isAssignableFrom(ListForSelectionData::class.java)) {
                    result.putParcelable("list_for_selection_data", listForSelectionData as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(ListForSelectionData::class.java)) {
                    result.putSerializable("list_for_selection_data", listForSelectionData as Serializable)
                } else {
                    // This is thrown only when arguments is read, not when the action is created.
                    throw UnsupportedOperationException(
                        ListForSelectionData::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                return result
            }
    }

    companion object {
        fun actionToChangeCallerTime(listForSelectionData: ListForSelectionData): NavDirections =
            ActionToChangeCallerTime(listForSelectionData)
    }
}
