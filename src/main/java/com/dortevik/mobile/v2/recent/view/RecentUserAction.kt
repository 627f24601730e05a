package com.dortevik.mobile.v2.recent.view

/**
 * Actions raised by the recents screen; pull-to-refresh is the only one.
 */
sealed class RecentUserAction {

    /**
     * User release to refresh
     */
    object PullToRefreshAction : RecentUserAction()
}
