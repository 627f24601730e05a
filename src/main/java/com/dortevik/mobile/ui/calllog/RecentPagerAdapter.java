/*
 * Builds the four call-log tab views in the order all, incoming, outgoing, missed, matching the
 * position constants in RecentFragment. getTabText turns a position into its tab title.
 * setCallLogs gives the same entry list to every view, and each view groups it by its own type.
 */
package com.dortevik.mobile.ui.calllog;

import android.content.Context;

import com.dortevik.android.asl.models.CallItemModel;
import com.dortevik.mobile.R;

import java.util.List;

class RecentPagerAdapter extends AbsRecentPagerAdapter {

    RecentPagerAdapter(final Context context, final RecentListener listener) {
        super(context);

        // The insertion order sets each tab's position, so it must stay in step with the
        // RecentFragment constants.
        mCallLogsViewList.add(createCallLogsView("all", listener));
        mCallLogsViewList.add(createCallLogsView("incoming", listener));
        mCallLogsViewList.add(createCallLogsView("outgoing", listener));
        mCallLogsViewList.add(createCallLogsView("missed", listener));
    }

    @Override
    public String getTabText(final int position) {
        final int stringId;
        // For example, position 2 (OUTGOING_POSITION) gives the call_history_tab_outgoing string.
        switch (position) {
            case RecentFragment.ALL_POSITION:
                stringId = R.string.call_history_tab_all;
                break;
            case RecentFragment.INCOMING_POSITION:
                stringId = R.string.call_history_tab_incoming;
                break;
            case RecentFragment.OUTGOING_POSITION:
                stringId = R.string.call_history_tab_outgoing;
                break;
            case RecentFragment.MISSED_POSITION:
                stringId = R.string.call_history_tab_missed;
                break;
            default:
                stringId = -1;
        }

        return mContext.getString(stringId);
    }

    void setCallLogs(List<? extends CallItemModel> callLogs){
        // The same list goes to each view, and each view groups it for its own call-log type.
        for (CallLogsView cv : mCallLogsViewList)
            cv.setCallLogs(callLogs);
    }

}
