/*
 * Builds the navigation action from the thread messages screen to the thread details screen. The
 * remote numbers are packed into a fresh Bundle under the remote_numbers key, and the action is
 * compared by array contents.
 */
package com.dortevik.mobile.ui.messaging.v2.messagelist.view

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dortevik.mobile.R

class ThreadMessagesFragmentDirections private constructor() {
    private data class ActionToThreadDetailsFragment(
        val remoteNumbers: Array<String>
    ) : NavDirections {
        override val actionId: Int = R.id.action_to_threadDetailsFragment

        /**
         * A new Bundle is built on every read, so changes a caller makes to it do not carry into
         * later reads.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putStringArray("remote_numbers", this.remoteNumbers)
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionToThreadDetailsFragment) return false

            // Compares element by element, so two actions built from separate arrays holding the
            // same numbers are equal.
            if (!remoteNumbers.contentEquals(other.remoteNumbers)) return false

            return true
        }

        override fun hashCode(): Int {
            // Uses the content hash to stay consistent with equals.
            return remoteNumbers.contentHashCode()
        }
    }

    companion object {
        fun actionToThreadDetailsFragment(remoteNumbers: Array<String>): NavDirections =
                ActionToThreadDetailsFragment(remoteNumbers)
    }
}
