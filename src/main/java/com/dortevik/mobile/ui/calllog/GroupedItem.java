/*
 * Holds several call-log entries merged into one list row, together with that row's display data:
 * caller name, phone label, lookup URI, contact id and whether its actions are expanded. The
 * constructor stores a first entry, so a new group is never empty, and addCallLog appends later
 * entries after it.
 */
package com.dortevik.mobile.ui.calllog;

import android.net.Uri;

import com.dortevik.android.asl.models.CallItemModel;
import com.dortevik.android.asl.models.CallLogItemModel;

import java.util.ArrayList;
import java.util.List;

class GroupedItem implements CallItem {

    static final int MAX_CALL_ICONS_COUNT = 3;

    private final List<CallLogItemModel> groupedCallLogs = new ArrayList<>();
    private String groupCallerName;
    private String groupLabel;
    private Uri lookUpUri;
    private boolean isActionShowing;
    private long contactID;

    GroupedItem(CallLogItemModel callLog) {
        groupedCallLogs.add(callLog);
    }

    void addCallLog(CallLogItemModel calllog) {
        groupedCallLogs.add(calllog);
    }

    List<CallLogItemModel> getCallLogs() {
        // Returns the live backing list, not a copy, so changes made by callers alter the group
        // itself.
        return groupedCallLogs;
    }

    @Override
    public CallItemModel getLatestCallLog() {
        if (groupedCallLogs == null || groupedCallLogs.size() == 0)
            return null;

        // Index 0 is the entry passed to the constructor. It counts as the latest only if callers
        // add the newest entry first.
        return groupedCallLogs.get(0);
    }

    void setGroupName(final String name) {
        groupCallerName = name;
    }

    void setGroupLabel(final String label) {
        groupLabel = label;
    }

    @Override
    public String getGroupName() {
        return groupCallerName;
    }

    String getGroupPhoneLabel() {
        return groupLabel;
    }

    @Override
    public Uri getLookupUri() {
        return lookUpUri;
    }

    void setLookupUri(final Uri uri) {
        lookUpUri = uri;
    }

    @Override
    public boolean isActionShowing() {
        return isActionShowing;
    }

    @Override
    public void setIsActionShowing(final boolean isShowing) {
        isActionShowing = isShowing;
    }

    long getContactID() {
        return contactID;
    }

    void setContactID(final long nextCID) {
        contactID = nextCID;
    }
}
