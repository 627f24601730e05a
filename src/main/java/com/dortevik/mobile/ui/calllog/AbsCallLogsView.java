package com.dortevik.mobile.ui.calllog;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dortevik.android.asl.models.CallItemModel;
import com.dortevik.android.asl.models.CallLogItemModel;
import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.models.NumberModel;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.SwipeStateRefreshLayout;
import com.dortevik.mobile.ui.contacts.AbsContactsFragment;
import com.dortevik.mobile.utilities.CallHelper;

import io.reactivex.disposables.Disposable;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.List;

/**
 * One call-log page: a pull-to-refresh list of grouped calls of one call-log type ("all",
 * "incoming", "outgoing" or "missed"). It asks its RecentListener for new logs and opens a call or
 * the details screen from the row actions.
 */
abstract class AbsCallLogsView extends FrameLayout implements CallLogActionListener {
    private static final String DEFAULT_CALL_LOG_TYPE = "all";

    protected CallLogsAdapter mAdapter;
    protected RecentListener mListener;
    /** The latest grouping subscription; disposed when the view leaves the window. */
    protected Disposable callsGroupedDisposable;
    private String mCallLogType = DEFAULT_CALL_LOG_TYPE;
    private SwipeStateRefreshLayout mSwipeRefreshLayout;

    AbsCallLogsView(Context context, String callLogType) {
        super(context);
        mCallLogType = callLogType;
        init(context);
    }

    AbsCallLogsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    AbsCallLogsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mAdapter = new CallLogsAdapter(context, this);
        initiateView(context);
    }

    /**
     * Inflates the page and wires pull-to-refresh to the listener. Subclasses add the returned view
     * to this one.
     */
    protected ViewGroup initiateView(Context context) {
        final ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.fragment_call_logs, this, false);
        mSwipeRefreshLayout = view.findViewById(R.id.call_log_swiper);
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            if (mListener != null) {
                mListener.onRecentRefresh();
            } else {
                hideRefreshAnimation();
            }
        });
        return view;
    }

    void setRecentListener(RecentListener listener) {
        mListener = listener;
    }

    String getCallLogType() {
        return mCallLogType;
    }

    public void showRefreshAnimationTop() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    public abstract void showRefreshAnimationBottom();

    protected void hideRefreshAnimation() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    public boolean isRefreshing() {
        return mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing();
    }

    public abstract void setCallLogs(List<? extends CallItemModel> callLogs);

    @Override
    public void onCallBackClicked(String number) {
        final Context context = getContext();
        CallHelper.getInstance().makeCall(context instanceof AppCompatActivity ? (AppCompatActivity) context : null, number);
    }

    /**
     * Opens the call-log details of the row: a contact made of the row's name, number and phone
     * type, with the row's calls.
     */
    @Override
    public void onDetailsClicked(CallItem callItem) {
        if (!(callItem instanceof GroupedItem)) {
            return;
        }
        final GroupedItem item = (GroupedItem) callItem;
        final CallItemModel latestCall = item.getLatestCallLog();

        final ContactModel contact = new ContactModel();
        contact.setName(item.getGroupName());
        contact.setContactId(item.getContactID());
        final NumberModel number = new NumberModel(latestCall.getRemoteNumber());
        final String phoneType = getPhoneType(item);
        number.setLabel(phoneType);
        number.setType(getNumberType(phoneType));
        final ArrayList<NumberModel> numbers = new ArrayList<>();
        numbers.add(number);
        contact.setNumbers(numbers);

        final ArrayList<CallLogItemModel> callLogs = new ArrayList<>(item.getCallLogs());
        final Intent intent = new Intent(getContext(), CallLogDetailsActivity.class);
        intent.putExtra("contact_extra", Parcels.wrap(contact));
        intent.putExtra(AbsContactsFragment.CONTACT_CALLLOGS, Parcels.wrap(callLogs));
        getContext().startActivity(intent);
    }

    /** The row's phone label, never null. */
    protected String getPhoneType(GroupedItem item) {
        final String label = item.getGroupPhoneLabel();
        return label != null ? label : "";
    }

    /** The ContactsContract phone type for a phone label. */
    protected abstract int getNumberType(String number);

    /** Whether reaching the end of the list asks for older logs. */
    protected abstract boolean isCallLogsRefreshNeeded();

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (callsGroupedDisposable != null) {
            callsGroupedDisposable.dispose();
        }
    }
}
