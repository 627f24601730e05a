/*
 * Builds NavDirections objects that pair a navigation action id with an argument Bundle for each
 * route leaving the ring-devices configuration screen. Callers reach them only through the
 * companion factory functions. The direction classes are private data classes, so equal arguments
 * give equal directions. Each arguments getter builds a fresh Bundle on every read and picks
 * putParcelable or putSerializable by checking at runtime which interface the argument type
 * implements. Routes with no arguments use ActionOnlyNavDirections.
 */
package com.dortevik.mobile.ui.settings.calling.v2.order.configuration

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dortevik.android.asl.models.Contact.Extension
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.settings.ListForSelectionData
import com.dortevik.mobile.ui.settings.calling.v2.common.ContactSelectMode
import java.io.Serializable

/**
 * The private constructor means the class serves only as a namespace for the companion factories.
 */
class RingDevicesConfigurationFragmentDirections private constructor() {
    /**
     * Route to the caller-time selection list. It carries one ListForSelectionData under the key
     * list_for_selection_data.
     */
    private data class ActionToChangeCallerTime(
        val listForSelectionData: ListForSelectionData
    ) : NavDirections {
        override val actionId: Int = R.id.action_to_change_caller_time

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // Parcelable is tested first, so a type implementing both interfaces is stored as
                // Parcelable. If neither applies, reading arguments throws
                // UnsupportedOperationException; building the direction does not.
                if (Parcelable::class.java.isAssignableFrom(ListForSelectionData::class.java)) {
                    result.putParcelable("list_for_selection_data",
                            this.listForSelectionData as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(ListForSelectionData::class.java)) {
                    result.putSerializable("list_for_selection_data",
                            this.listForSelectionData as Serializable)
                } else {
                    throw UnsupportedOperationException(ListForSelectionData::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    /**
     * Handles its argument the same way as ActionToChangeCallerTime, under the same key but with
     * the call-screening action id. Receiving screens read list_for_selection_data.
     */
    private data class ActionToChangeCallScreening(
        val listForSelectionData: ListForSelectionData
    ) : NavDirections {
        override val actionId: Int = R.id.action_to_change_call_screening

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle
            get() {
                val result = Bundle()
                if (Parcelable::class.java.isAssignableFrom(ListForSelectionData::class.java)) {
                    result.putParcelable("list_for_selection_data",
                            this.listForSelectionData as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(ListForSelectionData::class.java)) {
                    result.putSerializable("list_for_selection_data",
                            this.listForSelectionData as Serializable)
                } else {
                    throw UnsupportedOperationException(ListForSelectionData::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    /**
     * Passes a plain Boolean, so no runtime type check is needed.
     */
    private data class ActionToExternalNumberFragment(
        val isOfflineMode: Boolean
    ) : NavDirections {
        override val actionId: Int = R.id.action_to_ExternalNumberFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putBoolean("isOfflineMode", this.isOfflineMode)
                return result
            }
    }

    /**
     * Carries a selection mode, an optional current extension and the full extension list for the
     * contact chooser.
     */
    private data class ActionToCallForwardChooseContact(
        val mode: ContactSelectMode,
        val selectedExtension: Extension?,
        val extensions: Array<Extension>
    ) : NavDirections {
        override val actionId: Int = R.id.action_to_callForwardChooseContact

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // mode is non-null, so whichever storing branch runs writes a real value.
                if (Parcelable::class.java.isAssignableFrom(ContactSelectMode::class.java)) {
                    result.putParcelable("mode", this.mode as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(ContactSelectMode::class.java)) {
                    result.putSerializable("mode", this.mode as Serializable)
                } else {
                    throw UnsupportedOperationException(ContactSelectMode::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // selectedExtension may be null. The nullable casts let a null be stored under the
                // key instead of throwing.
                if (Parcelable::class.java.isAssignableFrom(Extension::class.java)) {
                    result.putParcelable("selectedExtension", this.selectedExtension as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(Extension::class.java)) {
                    result.putSerializable("selectedExtension", this.selectedExtension as
                            Serializable?)
                } else {
                    throw UnsupportedOperationException(Extension::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // The array is always written with putParcelableArray, without the Parcelable or
                // Serializable check used for the single values.
                result.putParcelableArray("extensions",
                            this.extensions as Array<Parcelable>)
                return result
            }
    }

    companion object {
        /**
         * Action-only route: the destination receives no arguments.
         */
        fun actionToManageDeviceOrder(): NavDirections =
                ActionOnlyNavDirections(R.id.action_to_manageDeviceOrder)

        /**
         * Also takes no arguments, like actionToManageDeviceOrder.
         */
        fun actionToCallHandlingDestination(): NavDirections =
                ActionOnlyNavDirections(R.id.action_to_callHandlingDestination)

        /**
         * Each factory wraps its arguments without copying or validating them. The Bundle is built
         * only when arguments is read.
         */
        fun actionToChangeCallerTime(listForSelectionData: ListForSelectionData): NavDirections =
                ActionToChangeCallerTime(listForSelectionData)

        fun actionToChangeCallScreening(listForSelectionData: ListForSelectionData):
                NavDirections = ActionToChangeCallScreening(listForSelectionData)

        fun actionToExternalNumberFragment(isOfflineMode: Boolean): NavDirections =
                ActionToExternalNumberFragment(isOfflineMode)

        fun actionToCallForwardChooseContact(
            mode: ContactSelectMode,
            selectedExtension: Extension?,
            extensions: Array<Extension>
        ): NavDirections = ActionToCallForwardChooseContact(mode, selectedExtension, extensions)
    }
}
