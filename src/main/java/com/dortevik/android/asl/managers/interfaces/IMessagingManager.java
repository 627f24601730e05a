/*
 * Declares the messaging contract: thread listing and paging, sending and retrying messages, and
 * delayed, scheduled and bulk campaign messages. It also covers media files and URIs, and
 * processing of push notifications. Many operations take a continuation typed to a Result of their
 * value and report through it. Others return a Result directly or use callbacks such as
 * AddMediaCallback and GetMediaCallback. The nested enum maps notification kinds to and from short
 * strings.
 */
package com.dortevik.android.asl.managers.interfaces;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortevik.android.asl.errorhandling.domain.Result;
import com.dortevik.android.asl.managers.AddMediaCallback;
import com.dortevik.android.asl.managers.GetMediaCallback;
import com.dortevik.android.asl.managers.MessagingNotificationHelper;
import com.dortevik.android.asl.messaging.bulk.api.models.CampaignJobItemData;
import com.dortevik.android.asl.messaging.bulk.domain.model.BulkDomainModel;
import com.dortevik.android.asl.messaging.bulk.domain.model.RecipientDeliveryStatus;
import com.dortevik.android.asl.messaging.delayed.domain.DelayedMessageDomainModel;
import com.dortevik.android.asl.push.models.MessagingNotificationPushModel;
import com.dortevik.android.messaging.Message;
import com.dortevik.android.messaging.ThreadIdentifier;

import java.io.File;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface IMessagingManager {

    void setupDIDNumber(@NonNull String did);
    void enableMessagingIfNeeded();

    <C extends Continuation<Result<DelayedMessageDomainModel>>> void fetchDelayedMessage(String messageId, C continuation);
    /**
     * Both entry points take the same flag and return an untyped Object wrapped in Result. One is
     * named for event-driven loads, the other for user requests.
     */
    Result<Object> getThreadsOnEvent(boolean isInitialLoadOrFullUpdate);
    Result<Object> getThreadsUserRequest(boolean isInitialLoadOrFullUpdate);
    <C extends Continuation<Result<Object>>> void markAsUnread(ThreadIdentifier threadIdentifier, C continuation);

    void requestThreadInfo(ThreadIdentifier threadIdentifier);
    /**
     * Paging takes a timestamp bound and a count, and returns the same untyped Result as the
     * getThreads calls.
     */
    Result<Object> getNextThreads(long maxTimestamp, int messageCount);
    void deleteThreads(List<ThreadIdentifier> threadIdentifiers);
    void markAsRead(ThreadIdentifier threadId);
    void markAsRead(List<ThreadIdentifier> threadIdentifiers);
    /**
     * Applies one pin flag to every listed thread. It also passes a worker job id along as a plain
     * String.
     */
    void pinUnpinThreads(List<ThreadIdentifier> threadIdentifiers, boolean isPinned, String propagateToWorkerJobId);
    void getMessagesForEmptyPinnedThreads(List<ThreadIdentifier> threadIdentifiers);
    void retryToSendMessages(List<Message> messages);
    void retryToSendMessageOverLimit(Message messages);
    /**
     * Takes the text plus a list of file strings, and returns the resulting messages wrapped in a
     * Result.
     */
    Result<List<Message>> sendMessages(ThreadIdentifier threadIdentifier, String text, List<String> files);
    void cancelDelayedMessage(String messageId);
    <C extends Continuation<Result<Unit>>> void cancelDelayedMessagesByThreadId(ThreadIdentifier threadIdentifier, C continuation);
    <C extends Continuation<Result<Unit>>> void cancelDelayedMessagesById(List<String> messageIds, C continuation);
    <C extends Continuation<Result<DelayedMessageDomainModel>>> void updateDelayedMessage(String messageId, List<String> to, String message, List<String> media, Long events, Long endTime, C continuation);
    <C extends Continuation<Result<Unit>>> void sendDelayMessageNow(String messageId, C continuation);
    <C extends Continuation<Result<List<DelayedMessageDomainModel>>>> void fetchDelayedMessages(ThreadIdentifier threadIdentifier, long offset, C continuation);
    <C extends Continuation<Result<Long>>> void fetchDelayedMessageSummary(ThreadIdentifier threadIdentifier, C continuation);
    /**
     * Unlike the continuation-based calls, this one returns a String directly and also takes an
     * AddMediaCallback listener.
     */
    String addMediaFile(Uri fileUri, ThreadIdentifier threadIdentifier, AddMediaCallback listener);
    <C extends Continuation<Result<String>>> void sendScheduledMessage(List<String> phoneNumbers, String message, long scheduledTimestamp, String name, C continuation);
    <C extends Continuation<Result<String>>> void bulkSend(List<String> phoneNumbers, String message, String name, Long events, C continuation);
    <C extends Continuation<Result<Boolean>>> void deleteBulkCampaign(String campaignId, C continuation);
    <C extends Continuation<Result<List<BulkDomainModel>>>> void getBulkCampaigns(C continuation);
    <C extends Continuation<Result<BulkDomainModel>>> void getBulkCampaign(String campaignId, C continuation);
    <C extends Continuation<Result<BulkDomainModel>>> void updateBulkCampaign(String campaignId, String name, String message, Long events, C continuation);
    <C extends Continuation<Result<List<CampaignJobItemData>>>> void getBulkCampaignJobs(String campaignId, C continuation);
    <C extends Continuation<Result<List<CampaignJobItemData>>>> void getBulkCampaignJobs(C continuation);
    <C extends Continuation<Result<List<RecipientDeliveryStatus>>>> void getRecipientsDeliveryStatus(String campaignId, C continuation);
    void processMessagingPush(long messageId);

    /**
     * Helpers for moving between Uri, File and path forms of media files, plus the media folder
     * path and an existence check.
     */
    String getMimetype(Uri uri);
    File getFileFromUri(Uri uri);
    Uri createNewMediaFile(String name);
    Uri getContentUriFromFileUri(Uri fileUri);
    String getOomaMediaFolder();
    boolean isFileExist(@NonNull String filePath);

    void deleteMedia(List<String> filesPathsInCurrentThread);
    void deleteMediaLocally(List<String> filesPathsInCurrentThread);
    void deleteMessages(@NonNull List<Message> messages);

    <C extends Continuation<Result<List<Message>>>> void getMessages(@NonNull ThreadIdentifier threadIdentifier, @Nullable C continuation);
    <C extends Continuation<Result<List<Message>>>> void getMessagesBeforeTsFromDB(@NonNull ThreadIdentifier threadIdentifier, long threadCreatedTimeStamp, int loadedMessagesCount, @Nullable C continuation);
    <C extends Continuation<Result<List<Message>>>> void getNextMessages(@NonNull ThreadIdentifier threadIdentifier, long timeStamp, @Nullable C continuation);

    void processNotificationMessage(@NonNull MessagingNotificationPushModel push);
    MessagingNotificationHelper getNotificationHelper();

    /**
     * Full media and thumbnails are both requested by the same id and report through a non-null
     * GetMediaCallback.
     */
    void getFullMedia(String id, @NonNull GetMediaCallback callback);
    void getMediaThumbnail(String id, @NonNull GetMediaCallback callback);

    /**
     * Each constant carries the short string that represents it as text. fromString maps such a
     * string back to a constant.
     */
    enum MessagingNotificationType {
        INCOMING_MESSAGES("in"),
        OUTGOING_MESSAGES("out"),
        ERROR_MESSAGES("error");

        private final String value;
        private MessagingNotificationType(String v) {value = v;}
        public String getValue() {return value;}
        /**
         * Only "out" and "error" are matched exactly. Any other input, including null or an
         * unknown string, falls back to INCOMING_MESSAGES rather than failing.
         */
        public static MessagingNotificationType fromString(String v) {
            // Calling equals on the constant's value rather than on v means a null argument yields
            // false instead of a NullPointerException.
            if(OUTGOING_MESSAGES.getValue().equals(v)) {
                return OUTGOING_MESSAGES;
            } else if (ERROR_MESSAGES.getValue().equals(v)) {
                return ERROR_MESSAGES;
            } else {
                return INCOMING_MESSAGES;
            }
        }
    }
}
