/*
 * Package-private contract for a message store and sync layer, through which threads, messages,
 * pinned threads, media and bulk campaigns are added, read and deleted, and server payloads are
 * fed in through the process methods. init takes a Context and a MessagingListener, and release
 * also takes a listener. The nested MessagingListener reports message changes, read receipts,
 * notifications, deletions, deliveries, limit updates and a request to reinitialize. Paging uses
 * timestamps and the getNextStartKey methods.
 */
package com.dortevik.android.asl.managers;

import android.content.Context;

import com.dortevik.android.messaging.BulkCampaign;
import com.dortevik.android.messaging.Limits;
import com.dortevik.android.messaging.Message;
import com.dortevik.android.messaging.MessageMedia;
import com.dortevik.android.messaging.ThreadIdentifier;

import java.util.List;

interface IMessagingLibraryWrapper {
    void init(Context context, MessagingListener messagingListener);

    void release(MessagingListener messagingListener);

    void setLocalNumber(String forNumber);

    /**
     * The timestamp is a boxed Long, so the signature allows null, unlike the primitive timestamps
     * elsewhere.
     */
    void addPinnedThread(ThreadIdentifier tid, Long timeStamp);

    void deletePinnedThread(ThreadIdentifier tid);

    List<ThreadIdentifier> getPinnedThreads();

    /**
     * The full package name is needed because a bare Thread would resolve to java.lang.Thread.
     */
    List<com.dortevik.android.messaging.Thread> getThreadsList(double timeStamp, int limit);

    com.dortevik.android.messaging.Thread getThread(ThreadIdentifier tid);

    void deleteThreads(List<ThreadIdentifier> tids);

    void markThreadsAsRead(List<ThreadIdentifier> tids);

    void addMedia(ThreadIdentifier tid, MessageMedia messageMedia);

    void updateMedia(MessageMedia messageMedia);

    MessageMedia getMedia(String messageId);

    List<MessageMedia> getMediaForThreadId(ThreadIdentifier tid);

    void deleteMediaForThreadId(ThreadIdentifier tid);

    void deleteMedia(String messageId);

    void deleteMessagesWithClientIds(List<String> clientIdList);

    void deleteMessages(List<String> messageIds);

    void setErrorLimitReachedState(String messageId, ThreadIdentifier destination);

    void setErrorRetryState(String messageId, ThreadIdentifier destinations);

    void addMessage(String msgClientId, ThreadIdentifier tid, String body, List<String> attachments, String translatedBody);

    void addBulkCampaign(String campaignId, String campaignName, ThreadIdentifier tid, String payload, String notificationPhoneNumber, List<String> attachments, long startDate, long endDate, long frequency, boolean requiresAuthorization);

    void deleteBulkCampaign(String campaignId);

    List<BulkCampaign> getBulkCampaigns();

    /**
     * Paging timestamps for threads and messages are doubles, while getLastUpdateTS returns a
     * long.
     */
    List<Message> getMessagesForThread(ThreadIdentifier tid, double timeStamp, int limit);

    List<Message> getMessagesForThreadBeforeTs(ThreadIdentifier tid, double timeStamp);

    String getNextStartKeyForThreads();

    String getNextStartKeyForMessages(ThreadIdentifier tid);

    String getNextStartKeyUnknown();

    String getNextStartKeyNoMoreData();

    int getUnreadMessagesCount();

    List<Message> getUnreadMessagesForThread(ThreadIdentifier tid);

    List<Message> getPendingDeleteMessages();

    List<Message> getPendingMessages();

    long getLastUpdateTS();

    int processThreadsPayload(String payload);

    /**
     * Both processPayload overloads return a long, while processThreadsPayload returns an int; the
     * second overload also takes a target thread.
     */
    long processPayload(String payload, boolean processOutgoing);

    long processPayload(String payload, boolean fromNotification, ThreadIdentifier tid);

    List<Message> getErrorRetryMessages(ThreadIdentifier tid);

    void updateMediaId(String oldMessageId, String newMessageId);

    /**
     * A nested interface is implicitly static, so implementations need no instance of the outer
     * type.
     */
    interface MessagingListener {
        void onMessagesChanged(List<ThreadIdentifier> tids);

        void onMessagesReadByOtherUserReceived(List<ThreadIdentifier> tids);

        void onMessagesNotificationReceived(List<Message> messages);

        void onMustReinit();

        void onMessagesDeletedReceived(List<Message> deletedMessages);

        void onMessagesDeliveredReceived(List<String> messages);

        void onLimitsUpdated(Limits limits);
    }
}
