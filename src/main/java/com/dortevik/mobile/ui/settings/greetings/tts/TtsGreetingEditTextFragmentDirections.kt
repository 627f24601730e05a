/*
 * Builds the navigation action from the edit screen to the voice picker and packs boxId under
 * box_id, the key that TtsGreetingEditTextFragmentArgs reads.
 */
package com.dortevik.mobile.ui.settings.greetings.tts

import android.os.Bundle
import androidx.annotation.CheckResult
import androidx.navigation.NavDirections
import com.dortevik.mobile.R

class TtsGreetingEditTextFragmentDirections private constructor() {
  private data class ActionToVmGreetingsTtsVoice(
    val boxId: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_to_vm_greetings_tts_voice

    override val arguments: Bundle
      @Suppress("CAST_NEVER_SUCCEEDS")
      get() {
        val result = Bundle()
        result.putString("box_id", this.boxId)
        return result
      }
  }

  companion object {
    /**
     * Flags callers that build the directions but never use the result.
     */
    @CheckResult
    fun actionToVmGreetingsTtsVoice(boxId: String): NavDirections =
        ActionToVmGreetingsTtsVoice(boxId)
  }
}
