/*
 * Builds the navigation directions used to leave the call forward configuration screen, as plain
 * action ids plus argument bundles. Callers use only the companion functions, which wrap their
 * inputs in private direction objects. Each object turns its fields into a fresh Bundle every time
 * `arguments` is read.
 */
package com.dortevik.mobile.ui.settings.calling.v2.immediately.configuration

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.settings.calling.v2.common.ContactSelectMode
import java.io.Serializable

class CallForwardFragmentDirections private constructor() {
  private data class ActionToChooseDestinationContact(
    val mode: ContactSelectMode,
    val selectedExtension: Contact.Extension?,
    val extensions: Array<Contact.Extension>
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_to_chooseDestinationContact

    override val arguments: Bundle get() {
      val result = Bundle()
      // Parcelable is tested before Serializable, so a type implementing both is stored as
      // Parcelable. A type implementing neither throws, but only when `arguments` is read, not
      // when the direction is built.
      if (Parcelable::class.java.isAssignableFrom(ContactSelectMode::class.java)) {
        result.putParcelable("mode", this.mode as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(ContactSelectMode::class.java)) {
        result.putSerializable("mode", this.mode as Serializable)
      } else {
        throw UnsupportedOperationException(ContactSelectMode::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      if (Parcelable::class.java.isAssignableFrom(Contact.Extension::class.java)) {
        // A null `selectedExtension` is still written under the key as a null value, so the key is
        // always present in the bundle.
        result.putParcelable("selectedExtension", this.selectedExtension as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(Contact.Extension::class.java)) {
        result.putSerializable("selectedExtension", this.selectedExtension as Serializable?)
      } else {
        throw UnsupportedOperationException(Contact.Extension::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      // The array is stored as a whole under one key, in the same order it was passed.
      result.putParcelableArray("extensions", this.extensions as Array<Parcelable>)
      return result
    }
  }

  private data class ActionToCallForwardExternalNumberFragment(
    val isOfflineMode: Boolean
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_to_callForwardExternalNumberFragment

    override val arguments: Bundle get() {
      val result = Bundle()
      result.putBoolean("isOfflineMode", this.isOfflineMode)
      return result
    }
  }

  companion object {
    /**
     * Carries only the action id, so this destination receives no arguments.
     */
    fun actionToCallForwardDestination(): NavDirections =
        ActionOnlyNavDirections(R.id.action_to_callForwardDestination)

    /**
     * The data class equality compares `extensions` by array reference, not by content, so two
     * directions built from equal but separate arrays are not equal.
     */
    fun actionToChooseDestinationContact(
      mode: ContactSelectMode,
      selectedExtension: Contact.Extension?,
      extensions: Array<Contact.Extension>
    ): NavDirections = ActionToChooseDestinationContact(mode, selectedExtension, extensions)

    fun actionToCallForwardExternalNumberFragment(isOfflineMode: Boolean): NavDirections =
        ActionToCallForwardExternalNumberFragment(isOfflineMode)
  }
}
