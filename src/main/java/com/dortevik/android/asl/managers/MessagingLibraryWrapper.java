/*
 * Adapts a messaging library, loaded through MessagingLibraryLoader, to the app's
 * IMessagingLibraryWrapper interface. A static initializer loads the library once, when the class
 * is initialised, and caches two sentinel paging keys only if loading succeeds. init opens the
 * library against an app database file and registers two callback objects. The first sends each
 * library event through a synchronized private method to the one current listener. The second
 * sends log data to the "logger" manager. Most other methods pass straight to static
 * MessagingManagerWrapper calls and keep no state of their own, while release clears the listener
 * so that later events are dropped.
 */
package com.dortevik.android.asl.managers;

import android.content.Context;

import com.dortevik.android.asl.config.managers.ConfigurationManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.messaging.BulkCampaign;
import com.dortevik.android.messaging.Limits;
import com.dortevik.android.messaging.Message;
import com.dortevik.android.messaging.MessageMedia;
import com.dortevik.android.messaging.MessagingLibraryLoader;
import com.dortevik.android.messaging.MessagingManagerWrapper;
import com.dortevik.android.messaging.ThreadIdentifier;

import java.util.List;

class MessagingLibraryWrapper implements IMessagingLibraryWrapper {

    private static final String LOG_TAG = "MessagingLibraryWrapper: ";

    /**
     * Resolved in init through Context.getDatabasePath, so the file lives in the app's own
     * databases directory rather than at a path given by the caller.
     */
    private static final String MESSAGING_DB_NAME = "messaging.db";

    /**
     * These two fields are not final because they are set only inside the success branch of the
     * static block; on any other load state both stay null and the matching getters return null.
     */
    private static String NEXT_START_KEY_UNKNOWN = null;
    private static String NEXT_START_KEY_NO_MORE_DATA = null;

    static {
        ASLog.d(LOG_TAG + "loading...");

        // This runs once per class load. A state other than LOADED throws nothing and logs nothing
        // here, so a failed load shows up only as null sentinel keys and as whatever the later
        // MessagingManagerWrapper calls do.
        MessagingLibraryLoader.State libraryState = MessagingLibraryLoader.load();

        if (libraryState == MessagingLibraryLoader.State.LOADED) {
            ASLog.d(LOG_TAG + "loaded successfully");
            NEXT_START_KEY_UNKNOWN = MessagingManagerWrapper.getNextStartKeyUnknown();
            NEXT_START_KEY_NO_MORE_DATA = MessagingManagerWrapper.getNextStartKeyNoMoreData();
        }
    }

    /**
     * Guarded by this object's monitor. It is written in init and release and read in the dispatch
     * methods, all synchronized; null means incoming library events are silently discarded.
     */
    private MessagingListener mMessagingListener = null;

    /**
     * The log level comes from the "configuration" manager, whose cast throws if that manager is
     * not a ConfigurationManager. Calling init again replaces the listener and re-runs the
     * library's init with the same database path.
     */
    @Override
    public synchronized void init(Context context, MessagingListener messagingListener) {
        ConfigurationManager configurationManager = (ConfigurationManager) ServiceManager.getInstance().getManager("configuration");
        int logLevel = configurationManager.getConfiguration().getLogLevel();

        String dbPath = context.getDatabasePath(MESSAGING_DB_NAME).getPath();
        // The listener is stored before the library starts. Because init holds this object's lock,
        // an event arriving on another thread during startup waits in a dispatch method and then
        // reaches this listener.
        mMessagingListener = messagingListener;

        // The anonymous listener only bridges each library callback to a private method of this
        // instance, so the null check and locking live in one place per event.
        MessagingManagerWrapper.init(dbPath, new MessagingManagerWrapper.MessagingListener() {

            @Override
            public void onMessagesChanged(List<ThreadIdentifier> changedThreads) {
                MessagingLibraryWrapper.this.onMessagesChangedEventReceived(changedThreads);
            }

            @Override
            public void onMessagesNotificationReceived(List<Message> messages) {
                MessagingLibraryWrapper.this.onMessagesNotificationReceivedEvent(messages);
            }

            @Override
            public void onMessagesDeliveredReceived(List<String> messages) {
                MessagingLibraryWrapper.this.onMessagesDelivered(messages);
            }

            @Override
            public void onMessagesReadByOtherUserReceived(List<ThreadIdentifier> threads) {
                MessagingLibraryWrapper.this.onMessagesReadByOtherUser(threads);
            }

            @Override
            public void onMessagesDeletedReceived(List<Message> messages) {
                MessagingLibraryWrapper.this.onMessagesDeleted(messages);
            }

            @Override
            public void onMustReinit() {
                MessagingLibraryWrapper.this.initLibraryDataByThreads();
            }

            @Override
            public void onLimits(Limits limits) {
                MessagingLibraryWrapper.this.onLimitsUpdated(limits);
            }
        }, new MessagingManagerWrapper.CLBridge() {
            @Override
            public void addCustomClJsonNative(long jsonPtr) {
                ILoggerManager manager = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
                manager.addNativeLogEvent(jsonPtr);
            }

            @Override
            public boolean isDetailedLogsEnabled() {
                ILoggerManager manager = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
                return manager.isDetailedLogsEnabled();
            }
        }, logLevel);
    }

    /**
     * Uses an identity comparison, so a stale listener releasing itself after another init cannot
     * clear the newer listener. The library itself stays initialised; only event delivery stops.
     */
    @Override
    public synchronized void release(MessagingListener messagingListener) {
        if (mMessagingListener == messagingListener) {
            mMessagingListener = null;
        }
    }

    @Override
    public void setLocalNumber(String localNumber) {
        MessagingManagerWrapper.setLocalNumber(localNumber);
    }

    @Override
    public long getLastUpdateTS() {
        return MessagingManagerWrapper.getLastUpdateTS();
    }

    /**
     * The returned long comes from the library and is passed back unchanged; this class gives it
     * no meaning of its own.
     */
    @Override
    public long processPayload(String message, boolean addNotification) {
        return MessagingManagerWrapper.processPayload(message, addNotification);
    }

    @Override
    public long processPayload(String message, boolean addNotification, ThreadIdentifier threadIdentifier) {
        return MessagingManagerWrapper.processPayload(message, addNotification, threadIdentifier);
    }

    @Override
    public int processThreadsPayload(String message) {
        return MessagingManagerWrapper.processThreadsPayload(message);
    }

    /**
     * Both the timestamp and the record limit go to the library unchanged. This class neither
     * checks their range nor pages the results.
     */
    @Override
    public List<com.dortevik.android.messaging.Thread> getThreadsList(double timestamp, int nLimitRecordsCountWithoutTimestamp) {
        return MessagingManagerWrapper.getThreadsList(timestamp, nLimitRecordsCountWithoutTimestamp);
    }

    /**
     * isNearest is an int flag passed through as is; any check or meaning belongs to the library.
     */
    @Override
    public List<Message> getMessagesForThread(ThreadIdentifier threadIdentifier, double timestamp, int isNearest) {
        return MessagingManagerWrapper.getMessagesForThread(threadIdentifier, timestamp, isNearest);
    }

    @Override
    public List<Message> getMessagesForThreadBeforeTs(ThreadIdentifier threadIdentifier, double timeStamp) {
        return MessagingManagerWrapper.getMessagesForThreadBeforeTs(threadIdentifier, timeStamp);
    }

    @Override
    public List<Message> getUnreadMessagesForThread(ThreadIdentifier threadIdentifier) {
        return MessagingManagerWrapper.getUnreadMessagesForThread(threadIdentifier);
    }

    /**
     * The attachment JSON, the attachment IDs and the client message ID are handed over together
     * without checks, so any consistency between them is left to the library.
     */
    @Override
    public void addMessage(String messageText, ThreadIdentifier threadIdentifier, String attachmentJson, List<String> attachmentID, String clientMessageID) {
        MessagingManagerWrapper.addMessage(messageText, threadIdentifier, attachmentJson, attachmentID, clientMessageID);
    }

    @Override
    public List<Message> getPendingMessages() {
        return MessagingManagerWrapper.getPendingMessages();
    }

    @Override
    public void deleteMessages(List<String> messageID) {
        MessagingManagerWrapper.deleteMessages(messageID);
    }

    @Override
    public void deleteMessagesWithClientIds(List<String> messageClientIDs) {
        MessagingManagerWrapper.deleteMessagesWithClientIds(messageClientIDs);
    }

    @Override
    public List<Message> getPendingDeleteMessages() {
        return MessagingManagerWrapper.getPendingDeleteMessages();
    }

    @Override
    public void deleteThreads(List<ThreadIdentifier> threadsIdentifiers) {
        MessagingManagerWrapper.deleteThreads(threadsIdentifiers);
    }

    @Override
    public void markThreadsAsRead(List<ThreadIdentifier> threadsIdentifiers) {
        MessagingManagerWrapper.markThreadsAsRead(threadsIdentifiers);
    }

    @Override
    public com.dortevik.android.messaging.Thread getThread(ThreadIdentifier threadIdentifier) {
        return MessagingManagerWrapper.getThread(threadIdentifier);
    }

    @Override
    public int getUnreadMessagesCount() {
        return MessagingManagerWrapper.getUnreadMessagesCount();
    }

    @Override
    public void setErrorRetryState(String messageID, ThreadIdentifier threadIdentifier) {
        MessagingManagerWrapper.setErrorRetryState(messageID, threadIdentifier);
    }

    @Override
    public void setErrorLimitReachedState(String messageID, ThreadIdentifier threadIdentifier) {
        MessagingManagerWrapper.setErrorLimitReachedState(messageID, threadIdentifier);
    }

    @Override
    public List<Message> getErrorRetryMessages(ThreadIdentifier threadIdentifier) {
        return MessagingManagerWrapper.getErrorRetryMessages(threadIdentifier);
    }

    @Override
    public void addMedia(ThreadIdentifier threadIdentifier, MessageMedia messageMedia) {
        MessagingManagerWrapper.addMedia(threadIdentifier, messageMedia);
    }

    @Override
    public void updateMedia(MessageMedia messageMedia) {
        MessagingManagerWrapper.updateMedia(messageMedia);
    }

    @Override
    public void updateMediaId(String oldId, String newId) {
        MessagingManagerWrapper.updateMediaId(oldId, newId);
    }

    @Override
    public MessageMedia getMedia(String mediaId) {
        return MessagingManagerWrapper.getMedia(mediaId);
    }

    @Override
    public void deleteMedia(String mediaId) {
        MessagingManagerWrapper.deleteMedia(mediaId);
    }

    @Override
    public List<MessageMedia> getMediaForThreadId(ThreadIdentifier threadIdentifier) {
        return MessagingManagerWrapper.getMediaForThreadId(threadIdentifier);
    }

    @Override
    public void deleteMediaForThreadId(ThreadIdentifier threadIdentifier) {
        MessagingManagerWrapper.deleteMediaForThreadId(threadIdentifier);
    }

    /**
     * The returned key can be compared with getNextStartKeyUnknown and getNextStartKeyNoMoreData
     * to tell whether paging state is unknown or exhausted.
     */
    @Override
    public String getNextStartKeyForThreads() {
        return MessagingManagerWrapper.getNextStartKeyForThreads();
    }

    @Override
    public String getNextStartKeyForMessages(ThreadIdentifier threadIdentifier) {
        return MessagingManagerWrapper.getNextStartKeyForMessages(threadIdentifier);
    }

    /**
     * Returns the value cached at class load rather than asking the library each time; it is null
     * if the library did not load.
     */
    @Override
    public String getNextStartKeyUnknown() {
        return NEXT_START_KEY_UNKNOWN;
    }

    @Override
    public String getNextStartKeyNoMoreData() {
        return NEXT_START_KEY_NO_MORE_DATA;
    }


    @Override
    public void addPinnedThread(ThreadIdentifier threadIdentifier, Long ts) {
        MessagingManagerWrapper.addPinnedThread(threadIdentifier, ts);
    }

    @Override
    public void deletePinnedThread(ThreadIdentifier threadIdentifier) {
        MessagingManagerWrapper.deletePinnedThread(threadIdentifier);
    }

    @Override
    public List<ThreadIdentifier> getPinnedThreads() {
        return MessagingManagerWrapper.getPinnedThreads();
    }

    @Override
    public void addBulkCampaign(String Id, String campaignName, ThreadIdentifier lastThreadIdentifier, String message, String fromNumber, List<String> usedNumbers, long lastSent, long lastReceived, long insDate, boolean isValid) {
        MessagingManagerWrapper.addBulkCampaign(Id, campaignName, lastThreadIdentifier, message, fromNumber, usedNumbers, lastSent, lastReceived, insDate, isValid);
    }

    @Override
    public List<BulkCampaign> getBulkCampaigns() {
        return MessagingManagerWrapper.getBulkCampaigns();
    }

    @Override
    public void deleteBulkCampaign(String Id) {
        MessagingManagerWrapper.deleteBulkCampaign(Id);
    }

    /**
     * The listener is called while this object's lock is held. A listener callback that waits on
     * another thread needing this lock (for example one calling init or release) would deadlock,
     * and release blocks until any running callback returns.
     */
    private synchronized void onMessagesChangedEventReceived(List<ThreadIdentifier> threadIdentifiers) {
        if (mMessagingListener != null) {
            mMessagingListener.onMessagesChanged(threadIdentifiers);
        }
    }

    private synchronized void onMessagesNotificationReceivedEvent(List<Message> messages) {
        if (mMessagingListener != null) {
            mMessagingListener.onMessagesNotificationReceived(messages);
        }
    }

    /**
     * The strings are named as client message IDs here, matching the library's
     * onMessagesDeliveredReceived callback.
     */
    private synchronized void onMessagesDelivered(List<String> messageClientIDs) {
        if (mMessagingListener != null) {
            mMessagingListener.onMessagesDeliveredReceived(messageClientIDs);
        }
    }

    private synchronized void onMessagesReadByOtherUser(List<ThreadIdentifier> threadIdentifiers) {
        if (mMessagingListener != null) {
            mMessagingListener.onMessagesReadByOtherUserReceived(threadIdentifiers);
        }
    }

    private synchronized void onMessagesDeleted(List<Message> messages) {
        if (mMessagingListener != null) {
            mMessagingListener.onMessagesDeletedReceived(messages);
        }
    }

    /**
     * Reached from the library's onMustReinit. It only notifies the listener, leaving the listener
     * to rebuild whatever data it holds.
     */
    private synchronized void initLibraryDataByThreads() {
        if (mMessagingListener != null) {
            mMessagingListener.onMustReinit();
        }
    }

    /**
     * The library's onLimits callback is renamed to onLimitsUpdated on the app listener; the
     * Limits object is handed over unchanged.
     */
    private synchronized void onLimitsUpdated(Limits limits) {
        if (mMessagingListener != null) {
            mMessagingListener.onLimitsUpdated(limits);
        }
    }
}
