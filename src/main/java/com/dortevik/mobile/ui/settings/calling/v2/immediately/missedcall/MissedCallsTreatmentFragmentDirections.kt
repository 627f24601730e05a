/*
 * Builds the navigation directions used to leave the missed-call treatment screen. Each companion
 * function returns a NavDirections: destinations without arguments get an ActionOnlyNavDirections
 * holding just the action id, while the contact-choice and external-number actions use private
 * data classes that pack their values into a fresh Bundle each time `arguments` is read. The
 * private constructor means the outer class is never instantiated, so the companion functions are
 * the only way in.
 */
package com.dortevik.mobile.ui.settings.calling.v2.immediately.missedcall

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.settings.calling.v2.common.ContactSelectMode
import java.io.Serializable

class MissedCallsTreatmentFragmentDirections private constructor() {
  /**
   * The Bundle keys "mode", "selectedExtension" and "extensions" are the names under which the
   * receiving destination can read these values back.
   */
  private data class ActionToCallForwardChooseContact(
    val mode: ContactSelectMode,
    val selectedExtension: Contact.Extension?,
    val extensions: Array<Contact.Extension>
  ) : NavDirections {
    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The storage method is chosen by a check on the class, not the value, so every read takes
        // the same branch: Parcelable is tried first, then Serializable, and if ContactSelectMode
        // is neither, reading `arguments` throws UnsupportedOperationException.
        if (Parcelable::class.java.isAssignableFrom(ContactSelectMode::class.java)) {
          result.putParcelable("mode", this.mode as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ContactSelectMode::class.java)) {
          result.putSerializable("mode", this.mode as Serializable)
        } else {
          throw UnsupportedOperationException(ContactSelectMode::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(Contact.Extension::class.java)) {
          // selectedExtension may be null, so the cast is to a nullable type and a null is stored
          // under the key instead of failing the cast.
          result.putParcelable("selectedExtension", this.selectedExtension as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Contact.Extension::class.java)) {
          result.putSerializable("selectedExtension", this.selectedExtension as Serializable?)
        } else {
          throw UnsupportedOperationException(Contact.Extension::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // The array goes in as it is, with no type check; an empty array is stored as an empty
        // array.
        result.putParcelableArray("extensions", this.extensions)
        return result
      }

    override val actionId: Int = R.id.action_to_callForwardChooseContact
  }

  private data class ActionToExternalNumberFragment(
    val isOfflineMode: Boolean
  ) : NavDirections {
    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The flag is always written, so the key is present whether the value is true or false.
        result.putBoolean("isOfflineMode", this.isOfflineMode)
        return result
      }

    override val actionId: Int = R.id.action_to_ExternalNumberFragment
  }

  companion object {
    /**
     * Action-only directions carry no arguments, only the action id.
     */
    fun actionToCallHandlingDestination(): NavDirections =
        ActionOnlyNavDirections(R.id.action_to_callHandlingDestination)

    fun actionToCallForwardChooseContact(
      mode: ContactSelectMode,
      selectedExtension: Contact.Extension?,
      extensions: Array<Contact.Extension>
    ): NavDirections = ActionToCallForwardChooseContact(mode, selectedExtension, extensions)

    fun actionToExternalNumberFragment(isOfflineMode: Boolean): NavDirections =
        ActionToExternalNumberFragment(isOfflineMode)

    fun actionToEditNotificationEmail(): NavDirections =
        ActionOnlyNavDirections(R.id.action_to_EditNotificationEmail)

    fun actionToEditNotificationMessage(): NavDirections =
        ActionOnlyNavDirections(R.id.action_to_EditNotificationMessage)
  }
}
