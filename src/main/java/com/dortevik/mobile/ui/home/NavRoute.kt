package com.dortevik.mobile.ui.home

import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavOptions

/**
 * Ordered list of destinations that navigateToRoute visits in sequence; only the first entry
 * carries the top-level NavOptions (a final more root screen after MORE is only single-top).
 */
class NavRoute(private val route: List<NavDestination>) {

    companion object {
        private val ROUTE_TO_MORE_ROOT_SCREEN =
            listOf(NavScreenType.MORE)

        /**
         * Messages is reached through MORE when Messages is not the item currently shown in the
         * bottom navigation.
         */
        private val ROUTE_TO_MESSAGES_WITH_MORE =
            listOf(NavScreenType.MORE)

        private val ROUTE_TO_VOICEMAILS_WITH_HOME =
            listOf(NavScreenType.HOME)

        private val ROUTE_TO_FAXES_WITH_HOME =
            listOf(NavScreenType.HOME)
        /**
         * Return [NavRoute] with all prepared extra nav destinations for moving to the [destination].
         * @param destination - destination we finally want to reach
         * @param currentDynamicItemType - current Dynamic Item that is shown on the bottom navigation view.
         * @param navController - Navigation controller
         * @return [NavRoute] - Route with intermediate destinations we want to pass to reach the [destination]
         */
        fun createRouteForDestination(
            destination: NavDestination,
            currentDynamicItemType: NavScreenType,
            navController: NavController
        ): NavRoute {
            val destinationNavScreenType = destination.navScreenType
            val intermediateDestinationsNavScreenTypes = when (destinationNavScreenType) {
                NavScreenType.MESSAGES -> {
                    if (currentDynamicItemType != NavScreenType.MESSAGES) {
                        ROUTE_TO_MESSAGES_WITH_MORE
                    } else null
                }
                NavScreenType.MORE_ROOT_SCREEN -> {
                    // currentDestination is null when nothing is shown yet; that counts as not
                    // being on the more screen.
                    val moreState = navController.currentDestination
                    // Check if we already in the more state, then no need to add intermediate destinations. Otherwise add
                    if (moreState != null && moreState.id == NavScreenType.MORE_ROOT_SCREEN.id) {
                        null
                    } else {
                        ROUTE_TO_MORE_ROOT_SCREEN
                    }
                }
                NavScreenType.VOICEMAIL -> {
                    if (currentDynamicItemType != NavScreenType.VOICEMAIL) {
                        ROUTE_TO_VOICEMAILS_WITH_HOME
                    } else null
                }
                // Unlike VOICEMAIL, FAXES always goes through HOME, whatever the current dynamic
                // item is.
                NavScreenType.FAXES -> {
                    ROUTE_TO_FAXES_WITH_HOME
                }
                else -> null
            }

            val destinations = mutableListOf<NavDestination>()

            // Adding all intermediate destinations to the route;
            intermediateDestinationsNavScreenTypes?.forEachIndexed { index, navScreenType ->
                NavDestination(
                    navScreenType = navScreenType,
                    options = when (index) {
                        // We should set nav options for the very first destination to clear backstack till the start destination
                        0 -> {
                            // Restoring state of the last opened tab unless the Messages item is currently shown
                            val restoreState = currentDynamicItemType != NavScreenType.MESSAGES
                            // Only the first hop pops back to the start destination; later hops
                            // stack on top of it.
                            navOptionsForTopDestination(navController, restoreState)
                        }
                        else -> null
                    }
                ).also(destinations::add)
            }

            // Adding the final destination of the route
            destination.copy(
                options = if (intermediateDestinationsNavScreenTypes.isNullOrEmpty()) {
                    // With no intermediate hops, the final destination must carry the top-level
                    // options itself. isNullOrEmpty covers both the null route and an empty list.
                    val restoreState: Boolean = currentDynamicItemType != NavScreenType.MESSAGES
                    navOptionsForTopDestination(navController, restoreState)
                } else if (destinationNavScreenType == NavScreenType.MORE_ROOT_SCREEN) {
                    // MORE already opens on its root screen, so single-top keeps it from being
                    // pushed a second time.
                    NavOptions.Builder().setLaunchSingleTop(true).build()
                } else null
            ).also(destinations::add)

            // toList copies the list, so the route no longer shares the builder list.
            return NavRoute(destinations.toList())
        }

        /**
         * Return [NavOptions] configured for the bottom navigation bar destinations.
         * [NavOptions] helps to move to a destination with clear backstack.
         */
        private fun navOptionsForTopDestination(
            navController: NavController, restoreState: Boolean
        ) = NavOptions.Builder()
            .setLaunchSingleTop(true)
            .setRestoreState(restoreState)
            .setPopUpTo(
                navController.graph.findStartDestination().id, inclusive = false,
                saveState = true
            )
            .build()
    }

    /**
     * Move to the final destination with the help of [navController] by performing intermediate navigations if any,
     * calling [NavController.navigate] for each destination of the route in order.
     */
    fun navigateToRoute(
        navController: NavController
    ) {
        // Order matters: each navigate call starts from the back stack left by the one before.
        route.forEach { navDestination ->
            navController.navigate(
                resId = navDestination.navScreenType.id,
                args = navDestination.bundle,
                navOptions = navDestination.options,
            )
        }
    }
}
