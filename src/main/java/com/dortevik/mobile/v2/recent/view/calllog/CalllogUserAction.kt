package com.dortevik.mobile.v2.recent.view.calllog

sealed class CalllogUserAction {

    /**
     * Position is the adapter index of the tapped row.
     */
    data class InfoClickedAction(val position: Int) : CalllogUserAction()

    /**
     * User scrolled to the end of the list
     */
    object LoadMoreAction : CalllogUserAction()
}
