/*
 * Builds navigation directions for the sound settings screen: actionToSelectSound wraps a sound
 * type in NavDirections whose Bundle carries it under the key "type".
 */
package com.dortevik.mobile.ui.settings.sound

import android.os.Bundle
import androidx.navigation.NavDirections

class SoundsPreferenceFragmentDirections private constructor() {
  companion object {
    fun actionToSelectSound(type: Int): NavDirections = ActionToSelectSound(type)
  }

  private data class ActionToSelectSound(
    val type: Int
  ) : NavDirections {
    override val actionId: Int = com.dortevik.mobile.R.id.action_to_select_sound

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("type", this.type)
        return result
      }
  }
}
