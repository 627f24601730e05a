/*
 * Builds the navigation request for the change-number screen. The companion factory wraps the
 * three values in a private data class, and the navigation component reads that class's actionId
 * and arguments.
 */
package com.dortevik.mobile.ui.settings.calling

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dortevik.mobile.R

class CallingModePreferencesFragmentV2Directions private constructor() {
  companion object {
    fun actionToChangeNumberScreen(
      directNumbers: Array<String>,
      dialplan: String,
      currentCellularNumber: String
    ): NavDirections = ActionToChangeNumberScreen(directNumbers, dialplan, currentCellularNumber)
  }

  private data class ActionToChangeNumberScreen(
    val directNumbers: Array<String>,
    val dialplan: String,
    val currentCellularNumber: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_to_change_number_screen

    /**
     * Builds a new Bundle on every read under fixed string keys, which the destination screen must
     * use to read the values back.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putStringArray("direct_numbers", this.directNumbers)
        result.putString("dialplan", this.dialplan)
        result.putString("current_cellular_number", this.currentCellularNumber)
        return result
      }
  }
}
