/*
 * Builds the navigation action from this destination screen to the contact chooser and packs its
 * three arguments into a Bundle. Callers use the companion factory, which hands back the private
 * data class typed only as NavDirections. Navigation then reads actionId and the arguments getter,
 * which builds a new Bundle on every read.
 */
package com.dortevik.mobile.ui.settings.calling.v2.order.destination

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.settings.calling.v2.common.ContactSelectMode
import java.io.Serializable

class RingDevicesDestinationFragmentDirections private constructor() {
    private data class ActionToCallHandlingChooseContact(
        val mode: ContactSelectMode,
        val selectedExtension: Contact.Extension?,
        val extensions: Array<Contact.Extension>
    ) : NavDirections {
        override val actionId: Int = R.id.action_to_callHandlingChooseContact

        @Suppress("CHECKCAST_TYPE_WITH_NULLABLE_JAVA_TYPE")
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The check looks at the declared class, not the runtime value, so it picks the
                // same branch every time. If the class is neither Parcelable nor Serializable,
                // reading arguments throws.
                if (Parcelable::class.java.isAssignableFrom(ContactSelectMode::class.java)) {
                    result.putParcelable("mode", this.mode as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(ContactSelectMode::class.java)) {
                    result.putSerializable("mode", this.mode as Serializable)
                } else {
                    throw UnsupportedOperationException(ContactSelectMode::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (Parcelable::class.java.isAssignableFrom(Contact.Extension::class.java)) {
                    // The nullable cast lets a null selectedExtension through, so the key is still
                    // written, holding null.
                    result.putParcelable("selectedExtension", this.selectedExtension as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(Contact.Extension::class.java)) {
                    result.putSerializable("selectedExtension",
                            this.selectedExtension as Serializable?)
                } else {
                    throw UnsupportedOperationException(Contact.Extension::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // Unlike the fields above, this is stored with no type check, so this line
                // compiles only while Contact.Extension is Parcelable.
                result.putParcelableArray("extensions", this.extensions)
                return result
            }
    }

    companion object {
        /**
         * The keys the Bundle uses must match the argument names the chooser reads.
         */
        fun actionToCallHandlingChooseContact(
            mode: ContactSelectMode,
            selectedExtension: Contact.Extension?,
            extensions: Array<Contact.Extension>
        ): NavDirections = ActionToCallHandlingChooseContact(mode, selectedExtension, extensions)
    }
}
