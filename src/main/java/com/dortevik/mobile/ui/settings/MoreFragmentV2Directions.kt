/*
 * Builds a navigation action to the voicemail box setup screen that carries the box id and name as
 * string arguments.
 */
package com.dortevik.mobile.ui.settings

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dortevik.mobile.R

class MoreFragmentV2Directions private constructor() {
  private data class ActionToConfigureVoicemailBox(
    val boxId: String,
    val boxName: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_to_configure_voicemail_box

    /**
     * A new Bundle is built on every read, so changes to a returned Bundle never reach the stored
     * values.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("box_id", this.boxId)
        result.putString("box_name", this.boxName)
        return result
      }
  }

  companion object {
    fun actionToConfigureVoicemailBox(boxId: String, boxName: String): NavDirections =
        ActionToConfigureVoicemailBox(boxId, boxName)
  }
}
