/*
 * Hosts the pager of four call-log tabs and remembers which tab is selected. The page comes from
 * the arguments on first creation and from saved state after recreation. The superclass's adapter
 * is moved to that page on each start. Office call-log events stop the refresh animation, pass
 * "all" results to every tab, and turn non-I/O failures into an error dialog.
 */
package com.dortevik.mobile.ui.calllog;

import android.os.Bundle;

import com.dortevik.android.asl.events.CallLogsGetOfficeEvent;
import com.dortevik.android.asl.executor.JobResult;
import com.dortevik.android.asl.managers.interfaces.ICallLogsManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecentFragment extends AbsRecentFragment {

    /**
     * Returned from getPageLimit.
     */
    private static final int PAGE_LIMIT = 3;

    private int mCurrentPage;

    public static final String BUNDLE_ARGS = "bundle_args";

    /**
     * These positions match the order in which RecentPagerAdapter adds its views: all, incoming,
     * outgoing, missed.
     */
    public static final int ALL_POSITION = 0;
    public static final int INCOMING_POSITION =  1;
    public static final int OUTGOING_POSITION = 2;
    public static final int MISSED_POSITION = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same BUNDLE_ARGS key is read from the arguments on first creation and from saved
        // state afterwards. With neither present, mCurrentPage stays 0, which is ALL_POSITION.
        if (savedInstanceState == null) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                mCurrentPage = arguments.getInt(BUNDLE_ARGS);
            }
        } else {
            mCurrentPage = savedInstanceState.getInt(BUNDLE_ARGS);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the pager always returns to the stored page.
        mViewPager.setCurrentItem(mCurrentPage);
    }

    @Override
    protected RecentPagerAdapter prepareAdapter() {
        return new RecentPagerAdapter(getActivity(), this);
    }

    @Override
    protected ICallLogsManager.CallLogType getCurrentCallLogType() {
        return null;
    }

    @Override
    protected int getPageLimit() {
        return PAGE_LIMIT;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // The current item is read before saving, so recreation restores the tab the user left
        // rather than the first one.
        mCurrentPage = mViewPager.getCurrentItem();
        outState.putInt(BUNDLE_ARGS, mCurrentPage);
        super.onSaveInstanceState(outState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallLogsGetOfficeEvent(final CallLogsGetOfficeEvent event) {
        // The animation is hidden for every event, whether it succeeded or failed.
        mAdapter.hideRefreshAnimation();
        final JobResult status = event.getStatus();
        if (status.isSuccess()) {
            // Only the "all" result is used. The adapter then passes the same list to every tab,
            // and each tab groups it for its own type.
            if (event.getCallLogType().equals("all")) {
                mAdapter.setCallLogs(event.getCallLogsList());
            }
        } else if (!status.isIoError()) {
            // I/O errors are dropped silently; any other failure shows the connection dialog.
            showConnectionErrorDialog();
        }
    }
}
