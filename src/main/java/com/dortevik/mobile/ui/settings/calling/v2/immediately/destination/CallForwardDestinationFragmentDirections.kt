/*
 * Builds the navigation requests that the call-forward destination screen issues, one to a contact
 * picker and one to an external-number screen. Callers go through the two companion factory
 * functions, because the outer class cannot be instantiated and both request classes are private.
 * Each request pairs a navigation action id with an arguments Bundle. That Bundle is rebuilt on
 * every read of the property, so repeated reads hold the same values but never share one Bundle.
 */
package com.dortevik.mobile.ui.settings.calling.v2.immediately.destination

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.dortevik.android.asl.models.Contact.Extension
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.settings.calling.v2.common.ContactSelectMode
import java.io.Serializable

class CallForwardDestinationFragmentDirections private constructor() {
  private data class ActionToCallForwardChooseContact(
    val mode: ContactSelectMode,
    val selectedExtension: Extension?,
    val extensions: Array<Extension>
  ) : NavDirections {
    override val actionId: Int = R.id.action_to_callForwardChooseContact

    @Suppress("UNCHECKED_CAST")
    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The type test runs when arguments is read, not at construction, so an unsupported mode
        // type throws UnsupportedOperationException only at navigation time; Parcelable is chosen
        // if a type is both.
        if (Parcelable::class.java.isAssignableFrom(ContactSelectMode::class.java)) {
          result.putParcelable("mode", this.mode as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ContactSelectMode::class.java)) {
          result.putSerializable("mode", this.mode as Serializable)
        } else {
          throw UnsupportedOperationException(ContactSelectMode::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(Extension::class.java)) {
          // A null selectedExtension passes through the nullable cast and is stored as a null
          // value under its key.
          result.putParcelable("selectedExtension", this.selectedExtension as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Extension::class.java)) {
          result.putSerializable("selectedExtension", this.selectedExtension as Serializable?)
        } else {
          throw UnsupportedOperationException(Extension::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putParcelableArray("extensions",
            this.extensions as Array<out Parcelable>)
        return result
      }
  }

  private data class ActionToCallForwardExternalNumberFragment(
    val isOfflineMode: Boolean
  ) : NavDirections {
    override val actionId: Int = R.id.action_to_callForwardExternalNumberFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // A plain Boolean needs no type check, so this Bundle always holds exactly one entry.
        result.putBoolean("isOfflineMode", this.isOfflineMode)
        return result
      }
  }

  companion object {
    public fun actionToCallForwardChooseContact(
      mode: ContactSelectMode,
      selectedExtension: Extension?,
      extensions: Array<Extension>
    ): NavDirections = ActionToCallForwardChooseContact(mode, selectedExtension, extensions)

    public fun actionToCallForwardExternalNumberFragment(isOfflineMode: Boolean): NavDirections =
        ActionToCallForwardExternalNumberFragment(isOfflineMode)
  }
}
