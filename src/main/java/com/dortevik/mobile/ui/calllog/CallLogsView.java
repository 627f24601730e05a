/*
 * Shows one call-log type as a list with a footer. Scrolling to the bottom or tapping the footer
 * button asks the listener for more entries, unless a load is already running. setCallLogs groups
 * the raw entries on the helper's observable and hands the result to the shared adapter on the
 * main thread. Refresh state counts both the footer progress bar and the superclass's own top
 * animation.
 */
package com.dortevik.mobile.ui.calllog;

import android.content.Context;
import android.provider.ContactsContract;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.dortevik.android.asl.models.CallItemModel;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.ListViewWithFooter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class CallLogsView extends AbsCallLogsView {

    private CallLogsHelper mCallLogsHelper;
    private ListViewWithFooter mListView;

    public CallLogsView(Context context, String callLogType) {
        super(context, callLogType);
    }

    public CallLogsView(Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CallLogsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected ViewGroup initiateView(Context context) {
        ViewGroup view = super.initiateView(context);
        mCallLogsHelper = new CallLogsHelper(context);
        mListView = (ListViewWithFooter) view.findViewById(R.id.call_log_list);
        // The footer callback fires both on scrolling to the bottom and on a footer button tap.
        // isCallLogsRefreshNeeded is always true here, so a request goes out whenever a listener
        // is set and no refresh is running.
        mListView.setFooterListener(new ListViewWithFooter.FooterListener() {
            @Override
            public void onScrollToBottomOrFooterButtonClick() {
                if (mListener != null && !isRefreshing() && isCallLogsRefreshNeeded()) {
                    mListener.onRecentScrollToBottom();
                }
            }
        });
        mListView.setAdapter(mAdapter);
        // The list shows the layout's android.R.id.empty view while the adapter has no rows.
        mListView.setEmptyView(view.findViewById(android.R.id.empty));
        addView(view);
        return view;
    }

    @Override
    public void showRefreshAnimationTop() {
        super.showRefreshAnimationTop();

        if (mListView != null) {
            // A top refresh hides the footer, so the footer button cannot start a bottom load at
            // the same time.
            mListView.setFooterVisibility(false);
        }
    }

    @Override
    public void showRefreshAnimationBottom() {
        if (mListView != null) {
            // Only the footer progress bar is shown here and super is not called; isRefreshing
            // reads this bar, so a bottom load still counts as refreshing.
            mListView.setFooterProgressBarVisible(true);
        }
    }

    @Override
    protected void hideRefreshAnimation() {
        super.hideRefreshAnimation();

        if (mListView != null) {
            mListView.setFooterProgressBarVisible(false);
        }
    }

    @Override
    public void onLastItemClicked() {
        // Jumps to the final row: with a count of 20, row 19 is selected.
        mListView.setSelection(mListView.getCount() - 1);
    }

    @Override
    public final void setCallLogs(final List<? extends CallItemModel> callLogs) {
        // Grouping runs in the helper's observable for this view's type. Results are observed on
        // the main thread because the adapter updates views. Errors are only logged, so the
        // adapter keeps its earlier rows.
        final Disposable disposable = mCallLogsHelper.groupCallLogsObservable(callLogs, getCallLogType())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callItems -> mAdapter.updateCallLogs(callItems),
                        error -> ASLog.e(error.getLocalizedMessage()));
        // Stores the subscription in the inherited callsGroupedDisposable field.
        callsGroupedDisposable = disposable;
    }

    @Override
    public void onBlacklistClicked(CallItem callItem) {
        // do nothing
    }

    @Override
    public boolean isRefreshing() {
        // True while either the bottom footer spinner or the superclass's refresh is showing. A
        // null list, before initiateView has run, counts as not refreshing.
        return ((mListView != null) && mListView.isFooterProgressBarVisible()) || super.isRefreshing();
    }

    @Override
    protected String getPhoneType(GroupedItem item) {
        String type = super.getPhoneType(item);

        Context context = getContext();
        // Office-type numbers are shown with the extension label instead.
        if (type.equals(context.getString(R.string.contact_office_type))) {
            type = context.getString(R.string.extension_label);
        }

        return type;
    }

    @Override
    protected int getNumberType(String number) {
        Context context = getContext();
        // Maps a label back to a phone type: the extension label gives TYPE_MOBILE and any other
        // string gives TYPE_CUSTOM.
        int phoneType = number.equals(context.getString(R.string.extension_label))
                ? ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
                : ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM;
        return phoneType;
    }

    @Override
    protected final boolean isCallLogsRefreshNeeded() {
        // Final and always true, so the footer listener never checks any further condition.
        return true;
    }
}
