/*
 * Maps bottom-menu item ids to NavScreenType values, builds menu entries for the single dynamic
 * slot that holds either messages or voicemail, and turns a NavDestination into navigation
 * directions where one exists. screenTypeById resolves an id against the type that currently fills
 * the dynamic slot, so that slot's ids land on the screen being shown. bottomMenuIdByDest and
 * topLevelDestinations build on the same types.
 */
package com.dortevik.mobile.ui.home

import androidx.navigation.NavDirections
import com.dortevik.mobile.NavGraphDirections
import com.dortevik.mobile.R
import com.dortevik.mobile.v2.recent.view.calllog.data.DetailsItem

val startDestination = NavScreenType.HOME

/**
 * Only MESSAGES and VOICEMAIL can fill the dynamic slot, so only they yield an item; every other
 * type returns null.
 */
fun NavScreenType.newMenuItem(): NewMenuItem? = when (this) {
    NavScreenType.MESSAGES -> NewMenuItem(
        R.string.Messages,
        NavScreenType.MESSAGES.id,
        R.drawable.ic_nav_menu_messages
    )
    NavScreenType.VOICEMAIL -> NewMenuItem(
        R.string.Voicemail,
        NavScreenType.VOICEMAIL.id,
        R.drawable.ic_nav_menu_voicemail
    )
    else -> null
}

/**
 * Only CONTACT_DETAILS has directions. data must hold a DetailsItem, as createContactDetails sets
 * it; any other payload makes the cast throw.
 */
fun NavDestination.action(): NavDirections? {
    return when (navScreenType) {
        NavScreenType.CONTACT_DETAILS -> NavGraphDirections.actionToContactDetailsScreen(
            data as DetailsItem
        )
        else -> null
    }
}

fun screenTypeById(
    id: Int,
    currentDynamicMenuItemType: NavScreenType?
): NavScreenType? {
    return when {
        id == NavScreenType.HOME.id -> NavScreenType.HOME
        id == NavScreenType.CONTACTS.id -> NavScreenType.CONTACTS
        id == NavScreenType.KEYPAD.id -> NavScreenType.KEYPAD
        // Both ids share the dynamic slot: they resolve to VOICEMAIL when it is the current item,
        // the messages id resolves to MESSAGES when that is the current item, otherwise to HOME.
        id == NavScreenType.MESSAGES.id || id == NavScreenType.VOICEMAIL.id -> {
            when {
                currentDynamicMenuItemType == NavScreenType.VOICEMAIL -> NavScreenType.VOICEMAIL
                id == NavScreenType.MESSAGES.id &&
                    currentDynamicMenuItemType == NavScreenType.MESSAGES -> NavScreenType.MESSAGES
                else -> NavScreenType.HOME
            }
        }
        // The faxes id has no tab of its own and selects HOME.
        id == NavScreenType.FAXES.id -> NavScreenType.HOME
        // MORE and MORE_ROOT_SCREEN both select the MORE tab.
        id == NavScreenType.MORE.id || id == NavScreenType.MORE_ROOT_SCREEN.id -> NavScreenType.MORE
        else -> null
    }
}

const val EMPTY_ID = 0

const val FINISH_ID = -1

const val IS_NEED_TO_USE_ACTION = -2

fun bottomMenuIdByDest(
    destId: Int,
    currentDynamicMenuItemType: NavScreenType? = null
): Int? {
    // Gives null for ids outside the menu. For example, with VOICEMAIL in the dynamic slot, the
    // messages id resolves to VOICEMAIL and returns VOICEMAIL's id.
    return screenTypeById(destId, currentDynamicMenuItemType)?.id
}

fun topLevelDestinations(
    currentDynamicMenuItemType: NavScreenType
): Set<Int> {
    // The fixed tabs use MORE_ROOT_SCREEN rather than MORE, and the current dynamic type is added
    // to them. toSet returns a read-only copy.
    return mutableSetOf(
        NavScreenType.HOME.id,
        NavScreenType.CONTACTS.id,
        NavScreenType.KEYPAD.id,
        NavScreenType.MORE_ROOT_SCREEN.id
    ).also {
        it.add(currentDynamicMenuItemType.id)
    }.toSet()
}
