/*
 * Screen title choices, picked by the view model from its add-participants mode.
 */
package com.dortevik.mobile.ui.messaging.v2.newconconversation.viewmodel

enum class NewConversationTitle {
    NEW_MESSAGE, ADD_PARTICIPANTS
}
