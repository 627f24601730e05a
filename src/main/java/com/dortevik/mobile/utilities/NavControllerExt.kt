/*
 * Navigates only if the current destination defines the action and its target isn't already the
 * current destination; otherwise it does nothing.
 */
package com.dortevik.mobile.utilities

import androidx.navigation.NavController
import androidx.navigation.NavDirections

fun NavController.safeNavigate(direction: NavDirections) {
    currentDestination?.getAction(direction.actionId)?.run {
        if (destinationId != currentDestination?.id) navigate(direction)
    }
}
