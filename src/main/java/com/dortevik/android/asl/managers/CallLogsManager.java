/*
 * Loads the account's call detail records page by page, keeps them in a cache, and hands lists
 * filtered by call type back either directly or in events posted when background jobs finish.
 * Paging state lives in three shared fields: the cursor from the repository, the upper bound of
 * the current one-month window, and a flag set when a fetch returns nothing. getCalls(int) and the
 * non-earlier async load reset that state and begin with the newest window; loadMoreCalls and
 * getEarlierCallsAsync continue from it and merge new rows into the cache. Each fetched batch is
 * also written to model storage, and returned entries get contact data attached.
 */
package com.dortevik.android.asl.managers;

import android.content.Context;
import android.text.TextUtils;

import com.dortevik.android.asl.account.managers.AccountManager;
import com.dortevik.android.asl.contacts.domain.ContactsFinder;
import com.dortevik.android.asl.contacts.factory.ContactsFinderFactory;
import com.dortevik.android.asl.contacts.factory.FinderType;
import com.dortevik.android.asl.events.CallLogsGetOfficeEvent;
import com.dortevik.android.asl.events.ParkingSlotsReceivedEvent;
import com.dortevik.android.asl.executor.JobRunnable;
import com.dortevik.android.asl.executor.WorkerJob;
import com.dortevik.android.asl.managers.converters.CallLogConverter;
import com.dortevik.android.asl.managers.interfaces.ICallLogsManager;
import com.dortevik.android.asl.managers.interfaces.ICountersManagerEmitter;
import com.dortevik.android.asl.managers.kazoocdrs.CdrRepository;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.CallItemModel;
import com.dortevik.android.asl.models.CallLogItemModel;
import com.dortevik.android.asl.models.webapi.CallLogsModel;
import com.dortevik.android.asl.models.webapi.ParkedSlot;
import com.dortevik.android.asl.network.exceptions.Network401Exception;
import com.dortevik.android.asl.network.exceptions.NetworkException;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.CollectionUtils;
import com.dortevik.android.asl.utils.KazooUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CallLogsManager extends AbsCallLogsManager implements ICallLogsManager {

    /**
     * 1000L makes the product a long; 30 days is 2,592,000,000 ms, which would overflow int
     * arithmetic.
     */
    private static final long PERIOD_ONE_MONTH_MS = 1000L * 60 * 60 * 24 * 30;
    /**
     * Upper bound on repository fetches per getCalls call while the collected rows stay below the
     * requested minimum.
     */
    private static final long TRIES_TO_COLLECT_LOGS = 3;

    /**
     * Merged, sorted rows from all pages loaded since the last reset; it is reassigned only after
     * a fetch returns rows.
     */
    private ArrayList<CallLogItemModel> mCachedCallLogs = new ArrayList<>();
    /**
     * Set when a fetch yields no rows; while true, getCalls returns null without touching the
     * network until a reset.
     */
    private boolean isAllCallLogsLoaded = false;
    /**
     * Paging cursor from the last repository response; null asks for the first page of the current
     * window, and an empty value means that window is used up.
     */
    public String mNextStartKey = null;

    /**
     * Upper bound of the query window; while null no lower bound is computed and both bounds
     * passed on are what unixToGregorianTimestamp returns for null.
     */
    private Long mCreatedTo = null;
    private final CdrRepository cdrRepo;

    CallLogsManager(Context context, CdrRepository cdrRepo) {
        super(context);
        this.cdrRepo = cdrRepo;
    }

    /**
     * Runs getCalls inside a WorkerJob tagged "call_logs_get_tag" and, when the job finishes,
     * posts a CallLogsGetOfficeEvent with the list, the call type and mResult.
     */
    private void getCallsAsync(SortBy sortBy, SortDirection sortDirection, final String callType, final int callLogsToLoad, final boolean earlier) {
        performJobWithReplacement(WorkerJob.Builder.webApiBuilder().runnable(new JobRunnable() {

            // Carries the list from onJobRun to onJobFinish; it stays null after an exception, so
            // the event then holds an empty list.
            ArrayList<CallLogItemModel> callLogs = null;

            @Override
            public void onJobRun() {
                try {
                    // An async load restarts paging from the newest window, the same as
                    // getCalls(int). An earlier-calls load continues from the cursor instead.
                    if (!earlier) {
                        isAllCallLogsLoaded = false;
                        mNextStartKey = null;
                        mCreatedTo = null;
                    }
                    // An earlier load passes the cache as previous rows so new pages merge into
                    // it; a fresh load passes null, so the cache is replaced by the new rows.
                    callLogs = getCalls(sortBy, sortDirection, callType, earlier ? mCachedCallLogs : null, callLogsToLoad);
                    // null means the end was already reached or nothing came back; the unfiltered
                    // cache is sent instead so the listener keeps the rows it has.
                    if (callLogs == null) {
                        callLogs = mCachedCallLogs;
                    }
                    if (callLogs == null) {
                        callLogs = new ArrayList<CallLogItemModel>();
                    }
                    // Success is flagged only on this path; either exception skips it.
                    mResult.setSuccess(true);
                } catch (NetworkException nwe) {
                    ASLog.e("Network error occurred during call logs retrieve procedure.", nwe);
                } catch (IOException ioException) {
                    ASLog.e("Connection error occurred during call logs retrieve procedure.", ioException);
                    mResult.setIoError(true);
                }
            }

            @Override
            public void onJobFinish() {
                // Copies into a new list so the event does not hold the list that later loads
                // replace.
                List callLogsAPIList = new ArrayList<>();
                if (callLogs != null) { callLogsAPIList.addAll(callLogs); }
                CallLogsGetOfficeEvent event = new CallLogsGetOfficeEvent(callLogsAPIList, callType, mResult);
                getEventBus().post(event);
            }
        }).tags("call_logs_get_tag").build());
    }

    /**
     * Looks the managers up on each call and requires a current account, whose ID is passed to
     * WebAPIManager.getParkedSlots.
     */
    private List<ParkedSlot> getParkedSlots() throws IOException, NetworkException {
        ServiceManager serviceManager = ServiceManager.getInstance();
        WebAPIManager webApi = (WebAPIManager) serviceManager.getManager(CommonManagers.WEB_API_MANAGER);
        AccountManager accountManager = (AccountManager) serviceManager.getManager(CommonManagers.ACCOUNT_MANAGER);
        return webApi.getParkedSlots(accountManager.getCurrentAccount().getAccountId());
    }

    /**
     * Fetches until minCount rows or three tries, merges with previousLogs, sorts the lot into
     * mCachedCallLogs and returns it filtered by callType with contacts set; null means no rows.
     */
    private ArrayList<CallLogItemModel> getCalls(SortBy sortBy, SortDirection sortDirection, final String callType, ArrayList<CallLogItemModel> previousLogs, int minCount) throws NetworkException, IOException {
        if (isAllCallLogsLoaded) {
            return null;
        }

        // Snapshot of the paging state so a 401 can put the cursor back and the same page is
        // requested again on the next call.
        Long hold_mCreatedTo = mCreatedTo;
        String hold_mNextStartKey = mNextStartKey;

        ArrayList<CallLogItemModel> CallLogs = null;

        try {
            for (int attempt = 0; attempt < TRIES_TO_COLLECT_LOGS; ++attempt) {
                // fetch further pages only while the collected logs fall short of minCount
                CallLogs = getCallLogsFromWebServer(CallLogs);
                if (CollectionUtils.getSize(CallLogs) >= minCount) { break; }
            }
        } catch (Network401Exception Ex) {
            mCreatedTo = hold_mCreatedTo;
            mNextStartKey = hold_mNextStartKey;
            throw Ex;
        } catch (NetworkException | IOException Ex) {
            if (CollectionUtils.isNullOrEmpty(CallLogs)) {
                throw Ex;
            } // otherwise make do with what we have
        }

        // to detect that there's nothing else to load
        if (CollectionUtils.isNullOrEmpty(CallLogs)) {
            isAllCallLogsLoaded = true;
            return null;
        }

        // concatenate previous and current
        if (!CollectionUtils.isNullOrEmpty(previousLogs)) {
            // previousLogs go after the new rows; sortResult then sets the final order.
            CallLogs.addAll(previousLogs);
        }
        // update mCachedCallLogs with the sorted result
        mCachedCallLogs = sortResult(CallLogs, sortBy, sortDirection);

        // Filters the whole cache, so the result includes earlier pages, not only the rows just
        // fetched.
        return filterAndAddContactInfo(callType);
    }


    /**
     * Starts over from the newest window; previousLogs is null, so once rows arrive the cache
     * holds only them.
     */
    @Override
    public ArrayList<CallLogItemModel> getCalls(int callLogsToLoad) throws IOException, NetworkException {
        isAllCallLogsLoaded = false;
        mNextStartKey = null;
        mCreatedTo = null;
        return getCalls(DEFAULT_SORT_BY, DEFAULT_SORT_DIRECTION, "all", null, callLogsToLoad);
    }

    @Override
    public ArrayList<CallLogItemModel> loadMoreCalls(int callLogsToLoad) throws IOException, NetworkException {
        // Continues from the saved cursor and window and merges into the cache; returns null once
        // isAllCallLogsLoaded is set.
        return getCalls(DEFAULT_SORT_BY, DEFAULT_SORT_DIRECTION, "all", mCachedCallLogs, callLogsToLoad);
    }

    @Override
    public void getCallsAsync(CallLogType logType, String callType, int callLogsToLoad) {
        getCallsAsync(DEFAULT_SORT_BY, DEFAULT_SORT_DIRECTION, callType, callLogsToLoad, false);
    }

    @Override
    public void getEarlierCallsAsync(CallLogType logType, String callType) {
        // Uses DEFAULT_CALL_LOGS_COUNT as the minimum and sets the earlier flag, so paging
        // continues instead of resetting.
        getCallsAsync(DEFAULT_SORT_BY, DEFAULT_SORT_DIRECTION, callType, DEFAULT_CALL_LOGS_COUNT, true);
    }

    @Override
    public ArrayList<CallLogItemModel> getCallLogsFromCache(CallLogType logType, String callType) {
        // No network access; only filters the current cache by call type.
        return filterCallLogsByType(mCachedCallLogs, callType);
    }

    /**
     * Makes one repository request for the current window and cursor, advances the cursor,
     * converts the reply, appends previousCallLogs, stamps the account extension, stores the rows
     * and, when the window has no more pages, moves the window back.
     */
    private ArrayList<CallLogItemModel> getCallLogsFromWebServer(ArrayList<CallLogItemModel> previousCallLogs) throws IOException, NetworkException {

        ServiceManager serviceManager = ServiceManager.getInstance();
        AccountManager accountManager = (AccountManager) serviceManager.getManager(CommonManagers.ACCOUNT_MANAGER);
        AccountModel account = accountManager.getCurrentAccount();

        ArrayList<CallLogItemModel> callLogModels = null;

        // Without an account nothing is fetched; the null return counts as no rows in getCalls.
        if(account == null) { return null; }
        Long createdFrom = null;
        Long createdTo = mCreatedTo;
        if (createdTo != null) {
            // The window is one month ending at mCreatedTo; for example 5,000,000,000 gives a
            // start of 2,408,000,000.
            createdFrom = createdTo - PERIOD_ONE_MONTH_MS;
        }
        Long createdFromGregorian = KazooUtils.unixToGregorianTimestamp(createdFrom);
        Long createdToGregorian = KazooUtils.unixToGregorianTimestamp(createdTo);

        // mNextStartKey is read here before the reply overwrites it below.
        CallLogsModel callLogsModel = this.cdrRepo
                .getCallLogs(account.getAccountId(), account.getOwnerId(), mNextStartKey, createdFromGregorian, createdToGregorian);
        if (callLogsModel != null) {
            mNextStartKey = callLogsModel.getNextStartKey();

            callLogModels = CallLogConverter.convertWebModelToASL(callLogsModel);

            // Previous rows follow the new ones, so the returned list grows across retries in
            // getCalls.
            if (!CollectionUtils.isNullOrEmpty(previousCallLogs)) {
                callLogModels.addAll(previousCallLogs);
            }

            // The first window has no lower bound, so the candidate next bound starts one month
            // before now.
            if (createdFrom == null) {
                createdFrom = System.currentTimeMillis() - PERIOD_ONE_MONTH_MS;
            }
            if (!callLogModels.isEmpty()) {
                for (CallLogItemModel model : callLogModels) {
                    // Lowers the candidate bound to the smallest call start among all rows,
                    // previous ones included, and sets the account extension on each row.
                    createdFrom = Long.min(createdFrom, model.getCallStart());
                    model.setExtension(account.getExtension());
                }
            }

            ModelStorageManager modelStorage = (ModelStorageManager) serviceManager.getManager(CommonManagers.MODEL_STORAGE_MANAGER);
            // Persists the combined list, previous rows included, through
            // ModelStorageManager.updateData with a blank CallLogItemModel.
            modelStorage.updateData(callLogModels, new CallLogItemModel());

            // no more pages in this period, so move the period back
            if (TextUtils.isEmpty(mNextStartKey)) {
                // The next window ends at the oldest point seen, and because the cursor is empty
                // its first page is requested.
                mCreatedTo = createdFrom;
            }
        }

        return callLogModels;
    }

    private ArrayList<CallLogItemModel> filterAndAddContactInfo(String callType) {
        ArrayList<CallLogItemModel> filteredLogs = filterCallLogsByType(mCachedCallLogs, callType);
        addContactDataToCall(filteredLogs);
        return filteredLogs;
    }

    /**
     * Looks each entry up by remote number and name with a blocking finder call and sets the
     * contact on the entry itself, so the list is changed in place.
     */
    protected void addContactDataToCall(List<? extends CallItemModel> callLogList) {
        ContactsFinder contactsFinder = getContactsFinder();
        for (CallItemModel item : callLogList) {
            item.setContact(contactsFinder.findBlocking(item.getRemoteNumber(), item.getRemoteName()));
        }
    }

    private ContactsFinder getContactsFinder() {
        // A new finder of the CALL_LOGS type is made on each call.
        return ContactsFinderFactory.create(FinderType.CALL_LOGS);
    }

    /**
     * Fetches parked slots in a WorkerJob tagged PARKING_SLOTS_GET_JOB_TAG and posts a
     * ParkingSlotsReceivedEvent; on failure the slots in the event are null.
     */
    public void getParkingSlots() {
        performJobWithReplacement(WorkerJob.Builder.webApiBuilder().runnable(new JobRunnable() {

            List<ParkedSlot> parkedSlots = null;

            @Override
            public void onJobRun() {
                try {
                    parkedSlots = getParkedSlots();
                    mResult.setSuccess(true);
                } catch (NetworkException nwe) {
                    ASLog.e("Network error occurred during parked call retrieve procedure.", nwe);
                } catch (IOException ioException) {
                    ASLog.e("Connection error occurred during parked call retrieve procedure.", ioException);
                    mResult.setIoError(true);
                }
            }

            @Override
            public void onJobFinish() {
                ParkingSlotsReceivedEvent event = new ParkingSlotsReceivedEvent(mResult, parkedSlots);
                getEventBus().post(event);
            }
        }).tags(PARKING_SLOTS_GET_JOB_TAG).build());
    }

    @Override
    public void setMissedCalls(int missedCalls) {
        super.setMissedCalls(missedCalls);
        ServiceManager serviceManager = ServiceManager.getInstance();
        // The counters manager is found by the literal "counters_manager" through getManagerV2 and
        // receives the same count the base class was given.
        ICountersManagerEmitter countersManager = (ICountersManagerEmitter) serviceManager.getManagerV2("counters_manager");
        countersManager.missedCalls(missedCalls);
    }

    @Override
    public boolean release() {
        // Missed calls are reset before the base release, whose result is returned.
        resetMissedCallsCount();
        return super.release();
    }
}
