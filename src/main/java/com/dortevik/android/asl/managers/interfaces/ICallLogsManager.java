package com.dortevik.android.asl.managers.interfaces;

import com.dortevik.android.asl.models.CallLogItemModel;
import com.dortevik.android.asl.network.exceptions.NetworkException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Call history ("calllogs"): loads the account's calls from the server (and the cache) and keeps
 * the count of missed calls not yet seen. getCallsAsync posts its result on the event bus.
 */
public interface ICallLogsManager extends IManager {

    /** Calls the async load fetches when no count is given. */
    int DEFAULT_CALL_LOGS_COUNT = 15;

    /** Which calls a list shows. */
    enum CallLogType {
        /** Calls of this device's account. */
        MOBILE,
        /** Calls of the whole office account. */
        OFFICE
    }

    /** Sort key of a calls list. */
    enum SortBy {
        TIME,
        DURATION,
        REMOTE_NUMBER,
        LOCAL_NUMBER
    }

    enum SortDirection {
        ASC,
        DESC
    }

    /** @return the newest calls, newest first */
    ArrayList<CallLogItemModel> getCalls(int callLogsToLoad) throws IOException, NetworkException;

    /** @return the calls before the ones already loaded */
    ArrayList<CallLogItemModel> loadMoreCalls(int callLogsToLoad) throws IOException, NetworkException;

    /**
     * Loads the newest calls of the kind callType ("all", "missed", ...) and posts them.
     */
    void getCallsAsync(CallLogType logType, String callType, int callLogsToLoad);

    default void getCallsAsync(CallLogType logType, String callType) {
        getCallsAsync(logType, callType, DEFAULT_CALL_LOGS_COUNT);
    }

    /** Loads the calls before the ones already loaded and posts them, as getCallsAsync does. */
    void getEarlierCallsAsync(CallLogType logType, String callType);

    /** @return the loaded calls of the kind callType, without asking the server */
    ArrayList<CallLogItemModel> getCallLogsFromCache(CallLogType logType, String callType);

    int getMissedCallsCount();

    void setMissedCalls(int count);

    /** Marks the missed calls as seen. */
    void resetMissedCallsCount();
}
