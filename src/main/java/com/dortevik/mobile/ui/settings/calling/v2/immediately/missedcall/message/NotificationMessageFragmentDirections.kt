/*
 * Builds the navigation action from the message screen to the box chooser. It puts the optional
 * box id into the arguments bundle under "chosenBox", and a null id is stored as-is.
 */
package com.dortevik.mobile.ui.settings.calling.v2.immediately.missedcall.message

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dortevik.mobile.R

class NotificationMessageFragmentDirections private constructor() {
  private data class ActionToChooseBoxesFragment(
    public val chosenBox: String?
  ) : NavDirections {
    public override val actionId: Int = R.id.action_to_ChooseBoxesFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("chosenBox", this.chosenBox)
        return result
      }
  }

  public companion object {
    public fun actionToChooseBoxesFragment(chosenBox: String?): NavDirections =
        ActionToChooseBoxesFragment(chosenBox)
  }
}
