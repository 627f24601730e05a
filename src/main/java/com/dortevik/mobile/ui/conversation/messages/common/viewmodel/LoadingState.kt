/*
 * Names the three loading phases a message list can be in.
 */
package com.dortevik.mobile.ui.conversation.messages.common.viewmodel

enum class LoadingState {
    NOT_LOADING,
    LOADING_MORE,
    REFRESHING
}
