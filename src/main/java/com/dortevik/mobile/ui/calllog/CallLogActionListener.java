package com.dortevik.mobile.ui.calllog;

/**
 * Actions of the call-log rows.
 */
interface CallLogActionListener {
    void onCallBackClicked(String number);

    void onDetailsClicked(CallItem callItem);

    void onBlacklistClicked(CallItem callItem);

    /** The last row was tapped, so the list may scroll to show its expanded actions. */
    void onLastItemClicked();
}
