package com.dortevik.mobile.ui.calllog;

/**
 * Requests that the call-log pages send to the Recents screen.
 */
interface RecentListener {
    /** A full reload of the newest call logs. */
    void onRecentRefresh();

    /** The list was scrolled to its end, so older call logs are wanted. */
    void onRecentScrollToBottom();
}
