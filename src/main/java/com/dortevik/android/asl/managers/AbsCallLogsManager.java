/*
 * Holds the shared parts of call log handling: the missed-call counters kept in preferences,
 * in-place sorting of call log lists and filtering by type. Subclasses fetch the logs and use
 * these helpers on the results. The missed count lives under the "calls_count" preference key.
 * release removes that key and unregisters the manager from the event bus.
 */
package com.dortevik.android.asl.managers;

import android.content.Context;

import com.dortevik.android.asl.managers.interfaces.ICallLogsManager;
import com.dortevik.android.asl.models.CallLogItemModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Base call logs manager.
 * Subclasses are responsible for {@link ICallLogsManager}'s methods implementation.
 */
abstract class AbsCallLogsManager extends AbsManager implements ICallLogsManager {
    /**
     * SimpleDateFormat pattern for call log timestamps: a literal T between date and time, no time
     * zone and no fractional seconds.
     */
    public static final String CALL_LOGS_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Job tags that subclasses use to schedule and replace call log fetches.
     */
    static final String CALL_LOGS_GET_JOB_TAG = "call_logs_get_tag";
    static final String EARLIER_CALL_LOGS_GET_JOB_TAG = "earlier_call_logs_get_tag";
    static final String PARKING_SLOTS_GET_JOB_TAG = "parking_slots_get_tag";

    /**
     * By default, call logs are ordered by start time with the newest first.
     */
    protected final static SortBy DEFAULT_SORT_BY = SortBy.TIME;
    protected final static SortDirection DEFAULT_SORT_DIRECTION = SortDirection.DESC;

    public AbsCallLogsManager(Context context) {
        super(context);
    }

    /**
     * Returns 0 when no count has been stored, including after release removes the key.
     */
    @Override
    public int getMissedCallsCount() {
        return ((PreferencesManager) ServiceManager.getInstance()
                .getManager("preference")).getInteger("calls_count", 0);
    }

    @Override
    public void resetMissedCallsCount() {
        setMissedCalls(0);
        PreferencesManager prefMgr = (PreferencesManager) ServiceManager.getInstance()
                .getManager("preference");
        prefMgr.putInteger("calls_viewed_count", prefMgr.getInteger("calls_sync_count", 0));
    }

    @Override
    public void setMissedCalls(int count) {
        // Skips the write when the stored count already equals the new one.
        PreferencesManager prefMgr = (PreferencesManager) ServiceManager.getInstance()
                .getManager("preference");
        int oldCount = prefMgr.getInteger("calls_count", 0);
        if (oldCount == count){
            return;
        }
        prefMgr.putInteger("calls_count", count);
    }

    @Override
    public boolean release() {
        // Runs the base release first, then drops the stored missed count and stops receiving
        // events.
        super.release();
        PreferencesManager preferencesManager = (PreferencesManager) ServiceManager.getInstance()
                .getManager("preference");
        preferencesManager.removeKey("calls_count");
        getEventBus().unregister(this);

        return true;
    }

    /**
     * Sorts the passed list in place and returns the same list. Any sort key other than remote
     * number, local number or duration falls back to call start time. DESC swaps the operands; for
     * example, starts of 100 and 200 in DESC order put 200 first. The number keys need non-null
     * numbers, because compareTo is called on them directly.
     */
    protected ArrayList<CallLogItemModel> sortResult(ArrayList<CallLogItemModel> result,
                                                     final SortBy sortBy,
                                                     final SortDirection sortDirection) {
        Collections.sort(result, new Comparator<CallLogItemModel>() {

            @Override
            public int compare(CallLogItemModel o1, CallLogItemModel o2) {
                int compare = 0;
                if (sortBy == SortBy.REMOTE_NUMBER) {
                    if (sortDirection == SortDirection.ASC) {
                        compare = o1.getRemoteNumber().compareTo(o2.getRemoteNumber());
                    } else {
                        compare = o2.getRemoteNumber().compareTo(o1.getRemoteNumber());
                    }
                } else if (sortBy == SortBy.LOCAL_NUMBER) {
                    if (sortDirection == SortDirection.ASC) {
                        compare = o1.getLocalNumber().compareTo(o2.getLocalNumber());
                    } else {
                        compare = o2.getLocalNumber().compareTo(o1.getLocalNumber());
                    }
                } else if (sortBy == SortBy.DURATION) {
                    if (sortDirection == SortDirection.ASC) {
                        compare = Long.compare(o1.getCallDuration(), o2.getCallDuration());
                    } else {
                        compare = Long.compare(o2.getCallDuration(), o1.getCallDuration());
                    }
                } else {
                    if (sortDirection == SortDirection.ASC) {
                        compare = Long.compare(o1.getCallStart(), o2.getCallStart());
                    } else {
                        compare = Long.compare(o2.getCallStart(), o1.getCallStart());
                    }
                }

                return compare;
            }
        });
        return result;
    }

    /**
     * "all" returns the same list instance unchanged. Any other type returns a new list with only
     * the items whose type matches exactly. A null type throws.
     */
    ArrayList<CallLogItemModel> filterCallLogsByType(ArrayList<CallLogItemModel> result, String type) {
        ArrayList<CallLogItemModel> callsLogs = result;

        if (!"all".equals(type)) {
            callsLogs = new ArrayList<>();
            for (CallLogItemModel item: result) {
                if (type.equals(item.getType())) {
                    callsLogs.add(item);
                }
            }
        }
        return callsLogs;
    }
}
