/*
 * Receives push messages, accepts one only when a login session is active, it has a non-null local
 * number and its category is known, then sends it by category to a handler. Handlers work inline,
 * queue a worker job under a group tag, or post to the UI thread. Every message, handled or not,
 * is logged as a remote-notification event, kept in a rolling list of the last twenty, and posted
 * on the event bus. An incoming-call push holds the calling thread on a latch until a call-state
 * broadcast arrives or nine seconds pass. release() unregisters that broadcast receiver.
 * Subclasses supply the local names, the calling-mode and MFA checks and the MWI handler.
 */
package com.dortevik.android.asl.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dortevik.android.asl.appconfig.data.source.TokenProxyDataSource;
import com.dortevik.android.asl.callqueue.domain.notification.CallQueueHelper;
import com.dortevik.android.asl.contacts.factory.ContactsFinderFactory;
import com.dortevik.android.asl.contacts.factory.FinderType;
import com.dortevik.android.asl.events.PushNotifMissedCallEvent;
import com.dortevik.android.asl.events.PushNotifReceivedEvent;
import com.dortevik.android.asl.executor.JobRunnable;
import com.dortevik.android.asl.executor.WorkerJob;
import com.dortevik.android.asl.managers.interfaces.ICallLogsManager;
import com.dortevik.android.asl.managers.interfaces.ICallManager;
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.managers.interfaces.ILoginManager;
import com.dortevik.android.asl.managers.interfaces.IMessagingManager;
import com.dortevik.android.asl.managers.interfaces.IPushManager;
import com.dortevik.android.asl.managers.interfaces.IUserNotificationManager;
import com.dortevik.android.asl.managers.push.ContactPushExtKt;
import com.dortevik.android.asl.messaging.bulk.domain.model.BulkMessageStatus;
import com.dortevik.android.asl.models.ConfigurationModel;
import com.dortevik.android.asl.push.models.BasePushMessageModel;
import com.dortevik.android.asl.push.models.BulkMessagePushModel;
import com.dortevik.android.asl.push.models.PushMessageModel;
import com.dortevik.android.asl.push.models.ScheduledMessagePushModel;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.CollectionUtils;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;
import com.dortevik.android.asl.utils.SystemUtils;
import com.dortevik.android.asl.utils.ThreadUtils;
import com.dortevik.android.asl.voicemails.domain.manager.VoicemailsManager;
import com.dortevik.android.asl.voicemails.domain.notification.VoicemailsNotificationHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class AbsPushManager extends AbsManager implements IPushManager {
    private static final String LOG_TAG = "AbsPushManager: ";

    /**
     * Subclasses return the local names that a push's local number is compared with in
     * isPushLocalNumberIntendedForUs.
     */
    protected abstract String getSipLocalName();

    protected abstract String getCredentialLocalName();

    /**
     * Group ids for the worker jobs queued by the missed-call, new-voicemail and log-level
     * handlers.
     */
    private static final String HANDLE_MISSED_CALLS_GROUP_TAG = "handle_missed_calls_group_tag";
    private static final String HANDLE_NEW_VOICEMAILS_GROUP_TAG = "handle_new_voicemails_group_tag";
    private static final String HANDLE_UPDATE_LOG_LEVEL_TAG = "handle_update_log_level_tag";

    static final String HANDLE_VOICEMAIL_MWI_JOB_TAG = "handle_voicemail_mwi_tag";

    /**
     * Category strings compared with getCategory(). Each one listed in isProcessablePushType needs
     * a matching case in processMessageInternal.
     */
    static final String TAG_NEW_VOICEMAIL = "new_voicemail";
    static final String TAG_MISSED_CALL = "missed_call";
    static final String TAG_INCOMING_CALL = "incoming_call";
    static final String TAG_VOICEMAIL_MWI = "voicemail_mwi";
    static final String TAG_SEND_CSL_LOGS = "csl_send_logs";
    static final String TAG_FEATURES_CONFIG = "features_config";

    // Remote triggered log level change
    static final String TAG_CSL_CHANGE_LOG_LEVEL = "csl_change_log_level";

    // Remote triggered park action
    static final String TAG_CALL_PARK = "park";

    // messaging scheduled push
    static final String TAG_MESSAGING_SCHEDULED = "messaging-scheduled";
    // messaging bulk push
    static final String TAG_MESSAGING_BULK = "messaging-campaigns";

    /**
     * Capacity of mLastMessages. At this size the oldest entry is dropped before a new one is
     * added.
     */
    private static final int PUSH_MESSAGE_LIST_SIZE = 20;

    protected VoicemailsNotificationHelper voicemailsNotificationHelper = new VoicemailsNotificationHelper();
    private final TokenProxyDataSource mTokenProxyDataSource;
    /**
     * Handles messaging-scheduled pushes directly on the thread that called handleMessage.
     */
    private final ScheduledMessagesHelper scheduledMessagesHelper = new ScheduledMessagesHelper();
    protected CallQueueHelper callQueueHelper = new CallQueueHelper();

    /**
     * Both must hold, along with an active login session, for isUserLoggedIn to return true.
     */
    abstract boolean isCallingModeSet();

    abstract boolean isMfaAccepted();

    /**
     * Suspends the push handling thread after an incoming call push until a
     * <b>CALL_STATE_CHANGED</b> intent is received or the timeout expires.
     */
    private class PushThreadLatch {
        /**
         * Longest wait, in milliseconds, that suspendIfNeeded holds the push thread.
         */
        private static final int EXEC_SUSPEND_TIME = 9000;

        private BroadcastReceiver mSipStateReceiver = new SipStateCrutchyReceiver();
        /**
         * Volatile because it is replaced on the push thread and counted down from the receiver's
         * onReceive. Readers copy it to a local first, so the null check and the call use the same
         * latch.
         */
        private volatile CountDownLatch mCountDownLatch;

        PushThreadLatch() {
            final IntentFilter sipIntentFilter = new IntentFilter();
            // Only this call-state-changed broadcast counts the latch down. The receiver stays
            // registered from construction until release().
            sipIntentFilter.addAction("com.dortevik.office2.CALL_STATE_CHANGED");

            SystemUtils.registerReceiver(getContext(), mSipStateReceiver, sipIntentFilter, false);
        }

        /**
         * Gives each incoming_call push a fresh single-count latch before the push is handled.
         */
        void prepareIfNeeded(BasePushMessageModel message) {
            if (TAG_INCOMING_CALL.equals(message.getCategory())) {
                // A fresh latch is used because a CountDownLatch stuck at zero cannot be reset.
                // Reusing it would let a countdown left from an earlier call release the new wait
                // at once.
                mCountDownLatch = new CountDownLatch(1);
            }
        }

        /**
         * Only incoming_call pushes block; every other category returns at once. The latch is
         * the one set by prepareIfNeeded. The await result is ignored, so a countdown, the
         * timeout and an interrupt all just let the caller go on.
         */
        void suspendIfNeeded(BasePushMessageModel message) {
            String messageCategory = message.getCategory();
            final CountDownLatch latch = mCountDownLatch;
            if (TAG_INCOMING_CALL.equals(messageCategory) && latch != null) {
                try {
                    latch.await(EXEC_SUSPEND_TIME, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Does nothing before the first incoming-call push. Once the latch is at zero, further
         * calls leave it at zero.
         */
        void countDown() {
            final CountDownLatch latch = mCountDownLatch;
            if (latch != null) {
                ASLog.d("Count down a latch...");

                latch.countDown();
            }
        }

        void release() {
            // A manager released twice has no receiver left to unregister.
            try {
                getContext().unregisterReceiver(mSipStateReceiver);
            } catch (IllegalArgumentException e) {
                ASLog.w("PushThreadLatch: receiver is not registered");
            }

            // Counting down after unregistering lets a push thread still waiting in
            // suspendIfNeeded go on at once instead of sitting out the timeout.
            countDown();
        }

        /**
         * Ignores the intent's contents. Any matching broadcast releases whichever latch is
         * current.
         */
        private class SipStateCrutchyReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                ASLog.d("Call state changed event received.");
                countDown();
            }
        }
    }

    /**
     * Field initializers run after super(context) returns, so the receiver is registered once the
     * base class constructor has finished.
     */
    private PushThreadLatch mPushThreadLatch = new PushThreadLatch();

    /**
     * Oldest first. Holds at most PUSH_MESSAGE_LIST_SIZE entries; written by onPushNotifReceived
     * and read through getLastPushes.
     */
    private LinkedList<BasePushMessageModel> mLastMessages = new LinkedList<>();

    AbsPushManager(final Context context, final TokenProxyDataSource tokenProxyDataSource) {
        super(context);
        mTokenProxyDataSource = tokenProxyDataSource;
    }

    /**
     * The latch is prepared before dispatch so that a call-state broadcast fired while the handler
     * runs already counts down the new latch. handleIncomingCall only posts to the UI thread, so
     * the actual wait happens here on the caller's thread. Rejected messages skip the handler and
     * the wait but are still logged and recorded.
     */
    @Override
    public void handleMessage(final BasePushMessageModel message) {
        if (shouldHandle(message)) {
            mPushThreadLatch.prepareIfNeeded(message);
            processMessageInternal(message);

            // Wait for the call state change after an incoming call push
            mPushThreadLatch.suspendIfNeeded(message);
        }

        logRemoteNotificationEvent(message);
        onPushNotifReceived(message);
    }

    private void onPushNotifReceived(BasePushMessageModel message) {
        // Example: with 20 stored, the oldest is removed first, so the size goes 20 to 19 to 20
        // and never exceeds the cap.
        if (mLastMessages.size() == PUSH_MESSAGE_LIST_SIZE) {
            mLastMessages.removeFirst();
        }

        mLastMessages.add(message);

        // Subscribers get every push, rejected ones included, after it has been added to the list.
        getEventBus().post(new PushNotifReceivedEvent(message));
    }

    /**
     * Called only after shouldHandle accepted the category. The casts assume incoming_call and
     * voicemail_mwi arrive as PushMessageModel, messaging-scheduled as ScheduledMessagePushModel
     * and messaging-campaigns as BulkMessagePushModel; any other type throws ClassCastException.
     */
    void processMessageInternal(BasePushMessageModel message) {
        final String messageCategory = message.getCategory();

        switch (messageCategory) {
            case TAG_MISSED_CALL:
                handleMissedCall(message);
                break;

            case TAG_INCOMING_CALL:
                handleIncomingCall((PushMessageModel) message);
                break;

            case TAG_NEW_VOICEMAIL:
                handleNewVoicemails(message);
                break;

            case TAG_VOICEMAIL_MWI:
                handleVoicemailMwi((PushMessageModel) message);
                break;

            case TAG_SEND_CSL_LOGS:
                handleSendCslLogs();
                break;

            case TAG_FEATURES_CONFIG:
                handleFeaturesConfig(message);
                break;

            case TAG_CSL_CHANGE_LOG_LEVEL:
                handleSetCslLogLevel(message);
                break;

            case TAG_CALL_PARK:
                handleCallParkNotification();
                break;

            case TAG_MESSAGING_SCHEDULED:
                scheduledMessagesHelper.handleScheduledNotification((ScheduledMessagePushModel) message);
                break;

            case TAG_MESSAGING_BULK:
                handleBulkMessageNotification((BulkMessagePushModel) message);
                break;

            // Reached only if isProcessablePushType, which subclasses may override, accepts a
            // category that has no case here.
            default:
                throw new IllegalStateException("Push Message category is defined as processable, but processor is not " +
                        "implemented! You have to either remove category from processable list or define a processor.");
        }
    }

    /**
     * A park push carries nothing used here. It only triggers an asynchronous call-log fetch.
     */
    private void handleCallParkNotification() {
        final ICallLogsManager callLogsManager = (ICallLogsManager) ServiceManager.getInstance()
                .getManager("calllogs");
        callLogsManager.getCallsAsync(null, "all", 15);
    }

    private void handleBulkMessageNotification(BulkMessagePushModel model) {
        // Bulk pushes in any other state are accepted but otherwise ignored.
        if (model.getState() == BulkMessageStatus.COMPLETED) {
            IMessagingManager messagingManager =
                    (IMessagingManager) ServiceManager.getInstance()
                            .getManager("messaging_manager");
            // The push timestamp is passed on first, then the campaign is fetched by the push's
            // id.
            messagingManager.processMessagingPush(model.getTimestamp());
            messagingManager.getBulkCampaign(model.getId(), null);
        }
    }

    /**
     * Returns the live list, not a copy, so callers see pushes added later by onPushNotifReceived.
     */
    @Override
    public List<BasePushMessageModel> getLastPushes() {
        return mLastMessages;
    }

    /**
     * Always returns true. A receiver that is already unregistered is absorbed inside the latch.
     */
    @Override
    public boolean release() {
        mPushThreadLatch.release();

        return true;
    }

    /**
     * Called for every message, handled or not. Every backslash is stripped from the payload, so
     * data {\"id\":1} is logged as {"id":1}. Null data and a missing remote number both become
     * empty strings.
     */
    private void logRemoteNotificationEvent(BasePushMessageModel message) {
        String data = message.getData();
        String remoteNumber = extractRemoteNumberFromPush(message);

        if (data != null) {
            data = data.replaceAll("\\\\", "");
        } else {
            data = "";
        }

        String pushType = message.getCategory();

        ILoggerManager loggerManager = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
        loggerManager.logCSLEventSystemRemoteNotification(pushType, remoteNumber, data);
    }

    /**
     * Only PushMessageModel carries a remote number. Other models, and a null number, give an
     * empty string.
     */
    private String extractRemoteNumberFromPush(BasePushMessageModel message) {
        String remoteNumber = null;
        if (message instanceof PushMessageModel) {
            remoteNumber = ((PushMessageModel) message).getRemoteNumber();
        }

        return remoteNumber == null ? "" : remoteNumber;
    }

    /**
     * Needs an active login session plus both subclass checks. With no session, the subclass
     * checks are not called.
     */
    boolean isUserLoggedIn() {

        boolean hasActiveSession = ((ILoginManager) ServiceManager.getInstance().getManager("login")).isUserSessionActive();
        if (hasActiveSession) {
            boolean callingModeSet = isCallingModeSet();
            boolean mfaAccepted = isMfaAccepted();
            hasActiveSession = callingModeSet && mfaAccepted;
        }

        return hasActiveSession;
    }

    /**
     * "missed_call" push notification received
     */
    protected void handleMissedCall(final BasePushMessageModel message) {
        // Runs as a worker job in the missed-calls group. Login is checked again when the job
        // runs, not only in shouldHandle.
        performJob(new WorkerJob.Builder()
                .runnable(new JobRunnable() {
                    @Override
                    public void onJobRun() {
                        PushMessageModel pushMessageModel = (PushMessageModel) message;

                        final String remoteNumber = pushMessageModel.getRemoteNumber();
                        ICallLogsManager callLogsManager = (ICallLogsManager) ServiceManager.getInstance()
                                .getManager("calllogs");

                        // The stored counter is raised before the login check, so it grows even
                        // when the notification is skipped. Example: stored 0 becomes 1 and the
                        // caller is shown by contact name; stored 2 becomes 3 and the caller is
                        // just the formatted number.
                        int missedCalls = callLogsManager.getMissedCallsCount();
                        callLogsManager.setMissedCalls(++missedCalls);

                        final String caller = missedCalls == 1 ? getContactNameByNumber(remoteNumber, pushMessageModel.getRemoteName()) : PhoneNumberFormatter.formatNumber(remoteNumber);

                        if (isUserLoggedIn()) {
                            updateMissedCallsCounterAndNotification(missedCalls, caller);
                        }
                    }

                    @Override
                    public void onJobFinish() {
                        // Posted whether or not the notification was updated.
                        getEventBus().post(new PushNotifMissedCallEvent());
                    }
                })
                .groupId(HANDLE_MISSED_CALLS_GROUP_TAG)
                .build());
    }

    /**
     * "incoming_call" push notification received
     */
    protected void handleIncomingCall(final PushMessageModel pushMessageModel) {
        // Posted to the UI thread, so this returns before the call manager sees the call.
        // handleMessage then waits on the latch for the resulting call-state broadcast.
        ThreadUtils.performOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The token proxy is resolved from this push when the runnable runs.
                final ICallManager callManager = (ICallManager) ServiceManager.getInstance().getManager("call");
                callManager.handleIncomingCall(pushMessageModel.getRemoteName(), pushMessageModel.getRemoteNumber(),
                        pushMessageModel.getInceptionNumber(),
                        pushMessageModel.getPushId(),
                        pushMessageModel.getDistinctiveRingtoneUrl(),
                        mTokenProxyDataSource.getTokenProxy(pushMessageModel));
            }
        });
    }

    /**
     * Checks if we should process this push notification
     *
     * @param message - message model
     * @return <b>true</b> by following rules<ul>
     * <li>If user is logged in</li>
     * <li>If message intended for concrete SPN</li>
     * <li>If message has defined in message categories list that we have handlers for</li></ul>
     * in any other case returns <b>false</b>
     */
    boolean shouldHandle(final BasePushMessageModel message) {
        if (!isUserLoggedIn()) {
            // pushes are processable only when user is logged-in
            return false;
        }
        if (!isIntendedForUs(message)) {
            ASLog.w("Push message is intended for another SPN, but for some reason we received it.");

            return false;
        }

        // An unknown category is logged and rejected. This keeps processMessageInternal's default
        // branch out of reach while the list and the switch agree.
        boolean isProcessablePushType = isProcessablePushType(message);
        if (!isProcessablePushType) {
            ASLog.w("We received a Push Message with not defined category: " +
                    message.getCategory());
        }

        return isProcessablePushType;
    }

    /**
     * List of message's categories that we can handle
     *
     * @param message push message model
     * @return true if we have a handler for such category, false otherwise
     */
    protected boolean isProcessablePushType(BasePushMessageModel message) {
        return CollectionUtils.contains(
                new String[]{TAG_NEW_VOICEMAIL, TAG_MISSED_CALL,
                        TAG_INCOMING_CALL, TAG_VOICEMAIL_MWI, TAG_SEND_CSL_LOGS, TAG_FEATURES_CONFIG,
                        TAG_CSL_CHANGE_LOG_LEVEL, TAG_CALL_PARK, TAG_MESSAGING_SCHEDULED, TAG_MESSAGING_BULK},
                message.getCategory());
    }

    /**
     * Checks whether message is intended for this SPN
     *
     * @param message push message model
     * @return <ul>
     * <li><b>true</b> - if message is intended for this SPN</li>
     * <li><b>false</b> - message is NOT intended for this SPN</li>
     * </ul>
     */
    protected boolean isIntendedForUs(BasePushMessageModel message) {
        // Only checks for a non-null local number; a null message gives false. Matching that
        // number against this account's names is done in isPushLocalNumberIntendedForUs.
        return message != null && message.getLocalNumber() != null;
    }

    /**
     * Checks if push message could be handled by voicemails push manager
     *
     * @param message that should be checked
     * @return <b>true</b> if message could be handled, <b>false</b> otherwise
     */
    boolean isVoicemailsPush(BasePushMessageModel message) {
        // With multiple voicemail boxes, any voicemail_mwi push qualifies, compared
        // case-insensitively, whatever its local number. Otherwise the local number must equal the
        // credential or the SIP name.
        final VoicemailsManager voicemailsManager = (VoicemailsManager) ServiceManager.getInstance().getManagerV2("voicemails_manager");
        if (voicemailsManager.isMultipleVmBoxEnabled()) {
            return "voicemail_mwi".equalsIgnoreCase(message.getCategory());
        } else {
            return isPushLocalNumberIntendedForUs(message);
        }
    }

    /**
     * Expects a non-null local number. Returns true on a match with either getCredentialLocalName
     * or getSipLocalName.
     */
    boolean isPushLocalNumberIntendedForUs(BasePushMessageModel message) {
        String pushLocalNumber = message.getLocalNumber();
        return pushLocalNumber.equals(getCredentialLocalName()) || pushLocalNumber.equals(getSipLocalName());
    }

    private IUserNotificationManager getNotificationManager() {
        return (IUserNotificationManager) ServiceManager.getInstance().getManager("user_notification");
    }

    void updateMissedCallsCounterAndNotification(int missedCalls, String name) {
        getNotificationManager().updateMissedCallsNotification(name, missedCalls);
    }

    /**
     * "new_voicemail" push notification received
     */
    protected void handleNewVoicemails(final BasePushMessageModel message) {
        // Counters are keyed by the push's local number. As with missed calls, they are updated
        // only if login still holds when the job runs.
        performJob(new WorkerJob.Builder()
                .runnable(new JobRunnable() {
                    @Override public void onJobRun() {
                        if (isUserLoggedIn()) {
                            voicemailsNotificationHelper.updateVoicemailCountersAndNotification(message.getLocalNumber());
                        }
                    }

                    @Override public void onJobFinish() {

                    }
                })
                .groupId(HANDLE_NEW_VOICEMAILS_GROUP_TAG)
                .build());
    }

    /**
     * "csl_send_logs" push notification received
     */
    protected void handleSendCslLogs() {
        ((ILoggerManager) ServiceManager.getInstance().getManager("logger")).uploadLogs();
    }

    /**
     * "features_config" push notification received
     */
    protected void handleFeaturesConfig(final BasePushMessageModel message) {
        // Runs on the push thread as a read-modify-write. Only the call-rating flag comes from the
        // push, which must be a PushMessageModel; the rest of the stored configuration is written
        // back unchanged.
        final IConfigurationManager configurationManager = (IConfigurationManager) ServiceManager.getInstance().getManager("configuration");

        final ConfigurationModel configurationModel = configurationManager.getConfiguration();
        configurationModel.setCallRatingQuality(((PushMessageModel) message).isCallRatingModeEnabled());
        configurationManager.updateConfiguration(configurationModel);
    }

    /**
     * TAG_CSL_CHANGE_LOG_LEVEL push notification received
     */
    protected void handleSetCslLogLevel(final BasePushMessageModel message) {
        performJob(new WorkerJob.Builder()
                .runnable(new JobRunnable() {
                    @Override public void onJobRun() {
                        // A push of another model type, a missing level or a non-integer level
                        // ends the job with nothing changed.
                        if (!(message instanceof PushMessageModel)) {
                            return;
                        }

                        final PushMessageModel pushMessageModel = (PushMessageModel) message;
                        final String logLevelStr = pushMessageModel.getLogLevel();
                        if (logLevelStr == null) {
                            return;
                        }

                        int logLevel;
                        try {
                            logLevel = Integer.parseInt(logLevelStr);
                        } catch (NumberFormatException e) {
                            ASLog.e(LOG_TAG + "handleSetCslLogLevel: Unable to parse log level from push. Invalid integer:" + logLevelStr);
                            return;
                        }

                        final ServiceManager serviceManager = ServiceManager.getInstance();

                        final IConfigurationManager configurationManager = (IConfigurationManager) serviceManager.getManager("configuration");
                        final ConfigurationModel configurationModel = configurationManager.getConfiguration();
                        // Checked before anything is stored, so the logger level is not changed
                        // without a configuration to save it in.
                        if (configurationModel == null) {
                            ASLog.e(LOG_TAG + "handleSetCslLogLevel: Unable to set log level from push. Config is null");
                            return;
                        }

                        // Clamped to the range 0 to 6. A pushed "9" is stored as 6 and "-2" as 0.
                        if (logLevel < 0) {
                            logLevel = 0;
                        } else if (logLevel > 6) {
                            logLevel = 6;
                        }

                        // Saved to the configuration first, then applied to the logger, both with
                        // the clamped value.
                        configurationModel.setLogLevel(logLevel);
                        configurationManager.updateConfiguration(configurationModel);

                        final ILoggerManager loggerManager = (ILoggerManager) serviceManager.getManager("logger");
                        loggerManager.setLogLevel(logLevel);
                    }

                    @Override public void onJobFinish() {

                    }
                })
                .groupId(HANDLE_UPDATE_LOG_LEVEL_TAG)
                .build());
    }

    /**
     * Looks up the contact for the given phone number and returns the name to display in notifications.
     *
     * @param number     remote phone number
     * @param remoteName remote name from the push
     * @return contact name for the number
     */
    protected String getContactNameByNumber(String number, String remoteName) {
        // Called from the missed-call job, and only for the first missed call. The push's remote
        // name is handed to the finder along with the number, and the number is passed on again
        // for building the name.
        return ContactPushExtKt.getContactName(ContactsFinderFactory.create(FinderType.INCOMING_PUSH)
                .findBlocking(number, remoteName), number);
    }

    /**
     * "voicemail_mwi" push notification received
     */
    protected abstract void handleVoicemailMwi(final PushMessageModel message);
}
