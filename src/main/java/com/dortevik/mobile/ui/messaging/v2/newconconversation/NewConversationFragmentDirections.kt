/*
 * Builds the navigation action from the new-conversation screen to the new-messages screen,
 * packing remote numbers, a notification type and a focus flag into a Bundle. The action class and
 * the outer constructor are private, so callers get the action only through the companion factory.
 */
package com.dortevik.mobile.ui.messaging.v2.newconconversation

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dortevik.mobile.R

class NewConversationFragmentDirections private constructor() {
  private data class ActionToNewMessagesFragment(
    val remoteNumbers: Array<String>,
    val notificationType: String? = "null",
    val requestMessageFocus: Boolean = false
  ) : NavDirections {
    override val actionId: Int = R.id.action_to_newMessagesFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The Bundle is rebuilt on each read from the current field values, so each caller gets
        // its own Bundle.
        result.putString("notification_type", this.notificationType)
        result.putBoolean("request_message_focus", this.requestMessageFocus)
        result.putStringArray("remote_numbers", this.remoteNumbers)
        return result
      }
  }

  companion object {
    fun actionToNewMessagesFragment(
      remoteNumbers: Array<String>,
      notificationType: String? = "null",
      requestMessageFocus: Boolean = false
    ): NavDirections = ActionToNewMessagesFragment(remoteNumbers =
        remoteNumbers, notificationType = notificationType, requestMessageFocus =
        requestMessageFocus)
  }
}
