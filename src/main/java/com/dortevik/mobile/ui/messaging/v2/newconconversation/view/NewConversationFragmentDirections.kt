/*
 * Builds the navigation action from the new-conversation screen to the new-messages screen,
 * packing its three arguments into a Bundle.
 */
package com.dortevik.mobile.ui.messaging.v2.newconconversation.view

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dortevik.mobile.R

class NewConversationFragmentDirections private constructor() {
  /**
   * Kept private so callers only get it through actionToNewMessagesFragment, typed as
   * NavDirections.
   */
  private data class ActionToNewMessagesFragment(
    val remoteNumbers: Array<String>,
    val notificationType: String = "null",
    val requestMessageFocus: Boolean = false
  ) : NavDirections {
    override val actionId: Int = R.id.action_to_newMessagesFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle
      get() {
        // All three keys are written every time, defaults included; a default notificationType is
        // the four-letter string "null", not a null value.
        val result = Bundle()
        result.putString("notification_type", this.notificationType)
        result.putBoolean("request_message_focus", this.requestMessageFocus)
        result.putStringArray("remote_numbers", this.remoteNumbers)
        return result
      }
  }

  companion object {
    fun actionToNewMessagesFragment(
      remoteNumbers: Array<String>,
      notificationType: String = "null",
      requestMessageFocus: Boolean = false
    ): NavDirections = ActionToNewMessagesFragment(remoteNumbers, notificationType,
        requestMessageFocus)
  }
}
