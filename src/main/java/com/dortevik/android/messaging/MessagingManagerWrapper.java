/*
 * Java side of the native messaging engine. Static native methods store and query messages,
 * threads, media, pinned threads and bulk campaigns, and the engine reports events back through
 * MessagingListener. init receives the database directory, listener, logging bridge and cache
 * size, and returns an int defined natively. Several natives take text as bytes and are
 * package-private; public overloads accept Strings and encode them to UTF-8 first.
 * getStringFromUtf8Array does the reverse for byte arrays.
 */
package com.dortevik.android.messaging;

import java.nio.charset.Charset;
import java.util.List;

public class MessagingManagerWrapper {

    /**
     * A fixed UTF-8 charset means the bytes passed to native code do not depend on the platform
     * default encoding.
     */
    private static final Charset JNI_CHARSET = Charset.forName("UTF-8");

    /**
     * Null text throws NullPointerException here. As a result, every overload that encodes, such
     * as addMessage, addBulkCampaign or processPayload, needs non-null strings; a null
     * campaignName, for example, fails before reaching native code.
     */
    private static byte[] getBytes(String text) {
        return text.getBytes(JNI_CHARSET);
    }

    /**
     * Callbacks the engine invokes once registered through init: threads changed, new messages,
     * read receipts, delivery by message id, deletions, quota updates, and a request to
     * reinitialise.
     */
    public interface MessagingListener {
        void onMustReinit();
        void onMessagesChanged(List<ThreadIdentifier> threadIds);
        void onMessagesNotificationReceived(List<Message> messages);
        void onMessagesReadByOtherUserReceived(List<ThreadIdentifier> threadIds);
        void onMessagesDeliveredReceived(List<String> msgIds);
        void onMessagesDeletedReceived(List<Message> messages);
        void onLimits(Limits limits);
    }

    /**
     * Lets native code ask whether detailed logging is on and hand back a timestamp for a custom
     * log entry.
     */
    public interface CLBridge {
        boolean isDetailedLogsEnabled();
        void addCustomClJsonNative(long timestamp);
    }

    /**
     * Decodes as UTF-8; malformed byte sequences become the replacement character instead of
     * throwing.
     */
    public static String getStringFromUtf8Array(byte[] array) {
        return new String(array, JNI_CHARSET);
    }

    public static native void setLocalNumber(String s);
    public static native int init(String dbDir, MessagingListener listener, CLBridge clBridge, int cache_size);

    /**
     * Package-private because the message body must already be UTF-8 bytes; callers go through the
     * String overloads of addMessage.
     */
    static native void addMessage(String clientMsgId, ThreadIdentifier threadId, byte[] msg, List<String> mediaIds, String senderId);
    static native long processPayload(byte[] msgPayload, boolean getMediaInfo, ThreadIdentifier threadId);

    /**
     * Campaign name and text travel as UTF-8 bytes, while ids and numbers stay Strings.
     */
    static native void addBulkCampaign(String campaignId, String localNumber, ThreadIdentifier remoteNumbers, byte[] campaignName, byte[] text, List<String> mediaIds, long createdTime, long modifiedTime, long delayInSeconds, boolean isSent);

    public static native void deleteBulkCampaign(String campaignId);
    public static native List<BulkCampaign> getBulkCampaigns();

    public static native List<Message> getPendingMessages();
    public static native List<Message> getPendingDeleteMessages();
    public static native List<Message> getErrorRetryMessages(ThreadIdentifier threadId);

    /**
     * Timestamps for paging queries are passed as double, unlike the long timestamps used
     * elsewhere.
     */
    public static native List<Message> getMessagesForThreadBeforeTs(ThreadIdentifier threadId, double ts);
    public static native List<Message> getMessagesForThread(ThreadIdentifier threadId, double ts, int countMsgs);
    public static native List<Thread> getThreadsList(double ts, int countThreads);
    public static native Thread getThread(ThreadIdentifier threadId);
    public static native void markThreadsAsRead(List<ThreadIdentifier> threadId);
    public static native int getUnreadMessagesCount();
    public static native List<Message> getUnreadMessagesForThread(ThreadIdentifier threadId);
    public static native List<ThreadIdentifier> getPinnedThreads();
    public static native List<ThreadIdentifier> getUninitializedPinnedThreads();
    public static native void deletePinnedThread(ThreadIdentifier threadId);
    public static native void deleteAllPinnedThreads();
    public static native void addPinnedThread(ThreadIdentifier threadId, long timestamp);
    public static native long getLastUpdateTS();
    public static native Limits parseLimits(String json);

    public static native String getNextStartKeyForMessages(ThreadIdentifier threadId);
    public static native String getNextStartKeyForThreads();
    public static native String getNextStartKeyNoMoreData();
    public static native String getNextStartKeyUnknown();

    public static native void addMedia(ThreadIdentifier threadId, MessageMedia media);
    public static native void updateMedia(MessageMedia media);
    public static native void updateMediaId(String messageId, String newMediaId);
    public static native MessageMedia getMedia(String mediaId);
    public static native List<MessageMedia> getMediaForThreadId(ThreadIdentifier threadId);
    public static native void deleteMedia(String mediaId);

    public static native void deleteMessagesWithClientIds(List<String> clientMsgIds);
    public static native void deleteMessages(List<String> msgIds);
    public static native void deleteMediaForThreadId(ThreadIdentifier threadId);

    public static native boolean tryParseJson(String data);
    public static native boolean tryParseJsonBytes(byte[] data);

    public static native void setErrorLimitReachedState(String clientMsgId, ThreadIdentifier threadId);
    public static native void setErrorRetryState(String clientMsgId, ThreadIdentifier threadId);

    public static native void deleteThreads(List<ThreadIdentifier> threadIds);

    /**
     * Same as the three-argument form with a null thread id passed through to native code.
     */
    public static long processPayload(String msgPayload, boolean getMediaInfo) {
        return processPayload(msgPayload, getMediaInfo, null);
    }

    public static long processPayload(String msgPayload, boolean getMediaInfo,
                                      ThreadIdentifier threadId) {
        // Encodes the payload to UTF-8 before handing it to the byte-array native.
        return processPayload(getBytes(msgPayload), getMediaInfo, threadId);
    }

    /**
     * Encodes the payload to UTF-8 and returns the int produced by the native byte-array version.
     */
    public static int processThreadsPayload(String msgPayload) {
        return processThreadsPayload(getBytes(msgPayload));
    }

    // Process msgs payload
    static native int processThreadsPayload(byte[] msgsList);

    /**
     * Same as the five-argument form, with null passed as mediaIds.
     */
    public static void addMessage(String clientMsgId, ThreadIdentifier threadId, String msg, String senderId) {
        addMessage(clientMsgId, threadId, getBytes(msg), null, senderId);
    }

    public static void addMessage(String clientMsgId, ThreadIdentifier threadId, String msg,
                                  List<String> mediaIds, String senderId) {
        addMessage(clientMsgId, threadId, getBytes(msg), mediaIds, senderId);
    }

    /**
     * Encodes campaignName and text to UTF-8, so both must be non-null; every other argument is
     * passed through unchanged.
     */
    public static void addBulkCampaign(String campaignId, String localNumber,
                                       ThreadIdentifier remoteNumbers, String campaignName,
                                       String text, List<String> mediaIds, long createdTime,
                                       long modifiedTime, long delayInSeconds, boolean isSent) {
        addBulkCampaign(campaignId, localNumber, remoteNumbers, getBytes(campaignName), getBytes(text),
                mediaIds, createdTime, modifiedTime, delayInSeconds, isSent);
    }

}
