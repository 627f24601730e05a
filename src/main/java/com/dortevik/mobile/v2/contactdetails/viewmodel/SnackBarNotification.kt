/*
 * Lists the possible snackbar messages as singleton objects; because the interface is sealed, a
 * when over it can be exhaustive without an else branch.
 */
package com.dortevik.mobile.v2.contactdetails.viewmodel

sealed interface SnackBarNotification {
    object AddedToFavorite : SnackBarNotification
    object RemovedFromFavorite : SnackBarNotification
    object AddedToSharedList : SnackBarNotification
    object AddedToBlockList : SnackBarNotification
    object RemovedFromBlockList : SnackBarNotification
    object AddedToBusinessContacts : SnackBarNotification
}
