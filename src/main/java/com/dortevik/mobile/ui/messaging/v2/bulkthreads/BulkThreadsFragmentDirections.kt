/*
 * Builds the navigation action from the bulk threads list to the bulk message screen. The factory
 * wraps the campaign id in a NavDirections whose Bundle stores it under the key "camaign_id", so
 * the receiving screen must read that exact spelling.
 */
package com.dortevik.mobile.ui.messaging.v2.bulkthreads

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dortevik.mobile.R

class BulkThreadsFragmentDirections private constructor() {
	private data class ActionToBulkMessageFragment(
		val camaignId: String,
	) : NavDirections {
		override val actionId: Int = R.id.action_to_bulkMessageFragment
		override val arguments: Bundle
			get() = Bundle().apply {
				putString("camaign_id", camaignId)
			}
	}

	companion object {
		fun actionToBulkMessageFragment(camaignId: String): NavDirections = ActionToBulkMessageFragment(camaignId)
	}
}
