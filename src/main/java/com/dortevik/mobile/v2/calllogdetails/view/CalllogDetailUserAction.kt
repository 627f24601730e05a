package com.dortevik.mobile.v2.calllogdetails.view

/**
 * All [CalllogDetailUserAction]s related
 * to the Call Log Details screen.
 */
sealed class CalllogDetailUserAction {
    /**
     * Only this action carries data: the number to message; the rest are singletons.
     */
    data class SendMessageClicked(val number: String) : CalllogDetailUserAction()
    object FavoriteClicked : CalllogDetailUserAction()
    object EditClicked : CalllogDetailUserAction()
    object AddNewContactClicked : CalllogDetailUserAction()
    object AddNewContactToExistingClicked : CalllogDetailUserAction()
}
