/*
 * Builds navigation directions from voicemail settings to the pick-up-time screen, packing the
 * ListForSelectionData into the argument Bundle under "list_for_selection_data".
 */
package com.dortevik.mobile.ui.settings.voicemail

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.dortevik.mobile.ui.settings.ListForSelectionData
import java.io.Serializable

class VoicemailPreferencesFragmentDirections private constructor() {
  companion object {
    fun actionToChangePickUpTime(listForSelectionData: ListForSelectionData): NavDirections =
        ActionToChangePickUpTime(listForSelectionData)
  }

  private data class ActionToChangePickUpTime(
    val listForSelectionData: ListForSelectionData
  ) : NavDirections {
    override val actionId: Int = com.dortevik.mobile.R.id.action_to_change_pick_up_time

    /**
     * A new Bundle is built on every read.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The branch depends on the class, not the instance: Parcelable is tried first, then
        // Serializable. A class that implements neither makes every read of arguments throw
        // UnsupportedOperationException.
        if (Parcelable::class.java.isAssignableFrom(ListForSelectionData::class.java)) {
          result.putParcelable("list_for_selection_data", this.listForSelectionData as
              Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ListForSelectionData::class.java)) {
          result.putSerializable("list_for_selection_data", this.listForSelectionData as
              Serializable)
        } else {
          throw UnsupportedOperationException(ListForSelectionData::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }
}
