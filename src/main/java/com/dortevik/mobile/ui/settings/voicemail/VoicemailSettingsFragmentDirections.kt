/*
 * Builds navigation actions that leave the voicemail settings screen. The companion functions
 * return private NavDirections objects. Each object pairs an action id from R with an arguments
 * getter that packs its fields into a new Bundle under fixed string keys on every read.
 */
package com.dortevik.mobile.ui.settings.voicemail

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.settings.ListForSelectionData
import java.io.Serializable

class VoicemailSettingsFragmentDirections private constructor() {
  companion object {
    /**
     * Because resetGreetings defaults to false, a call with only a box id still stores
     * reset_greetings as false.
     */
    fun actionToVmGreetings(boxId: String, resetGreetings: Boolean = false): NavDirections =
        ActionToVmGreetings(boxId, resetGreetings)

    fun actionToChangePickUpTime(listForSelectionData: ListForSelectionData): NavDirections =
        ActionToChangePickUpTime(listForSelectionData)
  }

  private data class ActionToVmGreetings(
    val boxId: String,
    val resetGreetings: Boolean = false
  ) : NavDirections {
    override val actionId: Int = R.id.action_to_vm_greetings

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("box_id", this.boxId)
        result.putBoolean("reset_greetings", this.resetGreetings)
        return result
      }
  }

  private data class ActionToChangePickUpTime(
    val listForSelectionData: ListForSelectionData
  ) : NavDirections {
    override val actionId: Int = R.id.action_to_change_pick_up_time

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The check looks at the declared class rather than the instance, so every call takes the
        // same branch. Parcelable is tried first, so a class implementing both interfaces is
        // stored as Parcelable.
        if (Parcelable::class.java.isAssignableFrom(ListForSelectionData::class.java)) {
          result.putParcelable("list_for_selection_data",
              this.listForSelectionData as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ListForSelectionData::class.java)) {
          result.putSerializable("list_for_selection_data",
              this.listForSelectionData as Serializable)
        } else {
          // This is thrown only when arguments is read, not when the action is created.
          throw UnsupportedOperationException(ListForSelectionData::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }
}
