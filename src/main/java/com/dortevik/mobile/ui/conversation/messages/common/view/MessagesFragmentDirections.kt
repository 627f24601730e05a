/*
 * Builds the navigation action from the messages screen to the thread details screen, carrying the
 * remote numbers as a Bundle argument. The private constructor and the private action class leave
 * the companion factory as the only way to get an action. The action compares and hashes its array
 * by content, so two actions with equal numbers are equal.
 */
package com.dortevik.mobile.ui.conversation.messages.common.view

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dortevik.mobile.R
import java.util.Arrays

class MessagesFragmentDirections private constructor() {


  private data class ActionToThreadDetailsFragment(
    val remoteNumbers: Array<String>
  ) :
      NavDirections {
    /**
     * Resource id that the navigation controller uses to resolve the destination of this action.
     */
    override val actionId: Int = R.id.action_to_threadDetailsFragment

    /**
     * Builds a new Bundle on each read, under the same "remote_numbers" key that
     * MessagesFragmentArgs reads.
     */
    override val arguments: Bundle get() {
      val result = Bundle()
      result.putStringArray("remote_numbers", this.remoteNumbers)
      return result
    }

    override fun hashCode(): Int {

      return Arrays.hashCode(remoteNumbers)
    }

    override fun toString(): String {

      return "ActionToThreadDetailsFragment(remoteNumbers=${remoteNumbers.contentToString()})"
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      // Requires an exact class match rather than an is-check.
      if (other?.javaClass != javaClass) return false

      other as ActionToThreadDetailsFragment

      if (!Arrays.equals(remoteNumbers, other.remoteNumbers)) return false

      return true
    }
  }

  companion object {
    fun actionToThreadDetailsFragment(remoteNumbers: Array<String>): NavDirections =
        ActionToThreadDetailsFragment(remoteNumbers)
  }
}
