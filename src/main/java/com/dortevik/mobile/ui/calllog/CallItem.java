package com.dortevik.mobile.ui.calllog;

import android.net.Uri;

import com.dortevik.android.asl.models.CallItemModel;

/**
 * One row of the call-log list: the calls it stands for are shown through the latest one.
 */
interface CallItem {
    CallItemModel getLatestCallLog();

    String getGroupName();

    /** The contact's lookup URI, used to load its photo; null when the caller is no contact. */
    Uri getLookupUri();

    /** Whether the row's action bar (call back, details) is expanded. */
    boolean isActionShowing();

    void setIsActionShowing(boolean isShowing);
}
