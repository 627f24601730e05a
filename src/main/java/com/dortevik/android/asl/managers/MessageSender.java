/*
 * Turns a user's text and media into outbound pending messages, shows them through a per-thread
 * in-memory cache, then stores and posts them through a chain of worker jobs. sendMessages builds
 * the messages, caches them and queues a library job through performDidJob. That job adds them to
 * the messaging library, drops them from the cache and notifies the listener. It then queues one
 * sender job, which either posts each message in turn and records the outcome, or marks them all
 * for retry when the delegate says sending is not possible. The retry paths add failed messages to
 * the library again and resend them.
 */
package com.dortevik.android.asl.managers;

import android.text.TextUtils;

import com.dortevik.android.asl.errorhandling.domain.Error;
import com.dortevik.android.asl.errorhandling.domain.Result;
import com.dortevik.android.asl.executor.JobCallable;
import com.dortevik.android.asl.executor.JobRunnable;
import com.dortevik.android.asl.executor.WorkerJob;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.managers.interfaces.IMessagingBridge;
import com.dortevik.android.asl.models.webapi.PostMessageModel;
import com.dortevik.android.asl.multimedia.web.errors.WebError;
import com.dortevik.android.asl.network.exceptions.NetworkException;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.CollectionUtils;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;
import com.dortevik.android.messaging.Message;
import com.dortevik.android.messaging.MessageMedia;
import com.dortevik.android.messaging.ThreadIdentifier;
import com.dortevik.jcc.types.CLTypes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.CheckReturnValue;

class MessageSender {
    /**
     * Group id for the sender jobs built by createMessagingSenderBuilder, kept apart from the
     * library and web API groups used by MessagingBridgeUtils.
     */
    private static final String MSG_SENDER_GROUP_ID = "sender_group";
    /**
     * Timestamp meaning "no usable payload": a null payload maps to it, and so does a zero result
     * from processPayload; either way the message is put into an error state.
     */
    private static final long PAYLOAD_TIMESTAMP_ERROR = 0L;

    private final static String TAG_SEND_MESSAGES = "send-messages";
    private final static String TAG_RETRY_MESSAGES = "retry-messages";
    private final static String TAG_RETRY_MESSAGE_OVER_LIMIT = "retry-message-over-limit";
    private final static String TAG_SET_ERROR_RETRY_MSGS = "set-error-retry-messages";
    private static final String TAG_SEND_MESSAGE_TO_SERVER = "send-message-to-server";
    private static final String TAG_PROCESS_SEND_MESSAGE_RESULT = "process-send-message-result";
    private static final String TAG_SEND_MESSAGE = "send-message";

    private static final String LOG_TAG = MessageSender.class.getSimpleName() + ": ";

    /**
     * Messages created by sendMessages but not yet written to the library, keyed by thread. Every
     * access synchronizes on this map. Lists are emptied entry by entry but never removed from the
     * map.
     */
    private final Map<ThreadIdentifier, List<Message>> mMessagesCache;
    private MessagesAddedListener mMessagesAddedListener;
    private IMessagingBridge mMsgBridge;
    private MessagingBridgeUtils mMsgBridgeUtils;
    private MessagesSenderDelegate mMessagesSenderDelegate;
    private IMessagingLibraryWrapper mMessagingLibraryWrapper;

    MessageSender(MessagingBridgeUtils msgBridgeUtils, IMessagingBridge msgBridge,
                  MessagesAddedListener messagesAddedListener, MessagesSenderDelegate messagesSenderDelegate,
                  IMessagingLibraryWrapper messagingLibraryWrapper) {
        mMsgBridgeUtils = msgBridgeUtils;
        mMsgBridge = msgBridge;
        mMessagesAddedListener = messagesAddedListener;
        mMessagesSenderDelegate = messagesSenderDelegate;
        mMessagingLibraryWrapper = messagingLibraryWrapper;
        mMessagesCache = new HashMap<>();
    }

    /**
     * Fails with UnavailableFeatureError when the account has no messaging DID or when
     * performDidJob returns false. Each media item becomes its own message with no text, and any
     * text follows as one last message, each with a fresh UUID client id. Example: content "hi"
     * with media ["a","b"] gives three messages in the order a, b, "hi".
     */
    Result<List<Message>> sendMessages(final ThreadIdentifier threadIdentifier, final String content,
                                       final List<String> media) {
        final String didNumber = mMsgBridgeUtils.getDIDNumber();
        if (TextUtils.isEmpty(didNumber)) {
            return new Result.Failure<>(Error.UnavailableFeatureError.INSTANCE, null);
        }

        final List<Message> pendingMessages = new ArrayList<>();
        if (!CollectionUtils.isNullOrEmpty(media)) {
            for (String m : media) {
                pendingMessages.add(generatePendingMessage(didNumber, null,
                    Collections.singletonList(m), threadIdentifier, UUID.randomUUID().toString()));
            }
        }

        if (!TextUtils.isEmpty(content)) {
            pendingMessages.add(generatePendingMessage(didNumber, content,
                null, threadIdentifier, UUID.randomUUID().toString()));
        }

        // The messages are cached in the provider before the job is created, so
        // addCachedMessagesToList can show them until addMessagesLocal moves them into the
        // library.
        if (!mMsgBridge.performDidJob(didNum -> {
            addToMessagesCache(threadIdentifier, pendingMessages);

            return createSendMessagesJob(pendingMessages, didNum);
        })) {
            return new Result.Failure<>(Error.UnavailableFeatureError.INSTANCE, null);
        }

        // The returned list holds the same objects that were cached and queued.
        return new Result.Success<>(pendingMessages);
    }

    /**
     * Sends messages the library already holds, so nothing is added to the library or the cache.
     * isRetry false selects the send-messages tag and keeps the monthly limit honored.
     */
    void sendPendingMessages(final String didNumber, final List<Message> pendingMessages,
                             final WorkerJob job) {
        if (CollectionUtils.isNullOrEmpty(pendingMessages)) {
            ASLog.e(LOG_TAG + "sendPendingMessages: pending messages list is empty");
            return;
        }

        sendMessagesToServer(pendingMessages, didNumber, false, job);
    }

    /**
     * The result of performDidJob is ignored, so an unavailable DID makes this a silent no-op.
     */
    void retryMessages(final List<Message> messages) {
        mMsgBridge.performDidJob(new IMessagingBridge.DidJobProvider() {
            @Override
            public WorkerJob provideDidJob(String didNumber) {
                return createRetryMessagesJob(didNumber, messages);
            }
        });
    }

    /**
     * Same path as retryMessages for one message, but the resend is built with honorLimit false
     * under its own tag.
     */
    void retryMessageOverLimit(final Message message) {
        mMsgBridge.performDidJob(new IMessagingBridge.DidJobProvider() {
            @Override
            public WorkerJob provideDidJob(String didNumber) {
                return createRetryMessageOverLimitJob(didNumber, message);
            }
        });
    }

    /**
     * Copies the cached list while holding the lock, then reverses the copy and inserts it at the
     * head of sourceList outside the lock. Example: cache [m1, m2, m3] and sourceList [x] give
     * [m3, m2, m1, x].
     */
    void addCachedMessagesToList(ThreadIdentifier threadIdentifier, List<Message> sourceList) {
        ArrayList<Message> messages = null;
        synchronized (mMessagesCache) {
            List<Message> cached;
            if (!mMessagesCache.isEmpty() && !CollectionUtils.isNullOrEmpty(
                cached = mMessagesCache.get(threadIdentifier))) {
                messages = new ArrayList<>(cached);
            }
        }

        // messages stays null when the map is empty or the thread has no cached entries.
        if(!CollectionUtils.isNullOrEmpty(messages)) {
            Collections.reverse(messages);
            sourceList.addAll(0, messages);
        }
    }

    @CheckReturnValue
    private WorkerJob createRetryMessagesJob(final String didNumber, final List<Message> messages) {
        return mMsgBridgeUtils.createLibraryBuilder(TAG_RETRY_MESSAGES, didNumber).
            runnable(new JobRunnable() {
                @Override
                public void onJobRun() {
                    // The empty check runs inside the job, so a null or empty list still queues a
                    // job that only logs.
                    if (CollectionUtils.isNullOrEmpty(messages)) {
                        ASLog.e(LOG_TAG + "retryMessages: messages list is null or empty");
                        return;
                    }

                    List<Message> filteredMessages = retryMessagesLocal(messages, didNumber);
                    if (!CollectionUtils.isNullOrEmpty(filteredMessages)) {
                        ILoggerManager loggerManager = (ILoggerManager) ServiceManager.getInstance().
                            getManager("logger");
                        loggerManager.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_MSG_MESSAGE,
                            CLTypes.GaAction.GA_MSG_RETRY_SEND_ERROR);

                        sendMessagesToServer(filteredMessages, didNumber, true, getWorkerJob());
                    } else {
                        // An empty result means every message was already pending or was not in an
                        // error state.
                        ASLog.d(LOG_TAG + "retryMessages: ignore. Messages are being sent");
                    }
                }

                @Override
                public void onJobFinish() {
                    //do nothing
                }
            }).build();
    }

    @CheckReturnValue
    private WorkerJob createRetryMessageOverLimitJob(final String didNumber, final Message message) {
        return mMsgBridgeUtils.createLibraryBuilder(TAG_RETRY_MESSAGE_OVER_LIMIT, didNumber).
            runnable(new JobRunnable() {
                @Override
                public void onJobRun() {
                    List<Message> filteredMessages = retryMessagesLocal(
                        Collections.singletonList(message), didNumber);

                    if (!CollectionUtils.isNullOrEmpty(filteredMessages)) {
                        ILoggerManager loggerManager = (ILoggerManager) ServiceManager.getInstance().
                            getManager("logger");
                        loggerManager.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_MSG_MESSAGE,
                            CLTypes.GaAction.GA_MSG_RETRY_SEND_ERROR);

                        sendMessagesToServerInternal(filteredMessages, didNumber, true,
                            false, getWorkerJob(), TAG_RETRY_MESSAGE_OVER_LIMIT);
                    } else {
                        ASLog.d(LOG_TAG + "retryMessageOverLimit: ignore. Messages are being sent");
                    }
                }

                @Override
                public void onJobFinish() {
                    //do nothing
                }
            }).build();
    }

    @CheckReturnValue
    private WorkerJob createSendMessagesJob(final List<Message> pendingMessages,
                                            final String didNumber) {
        return mMsgBridgeUtils.createLibraryBuilder(TAG_SEND_MESSAGE, didNumber).
            runnable(new JobRunnable() {
                @Override
                public void onJobRun() {
                    addMessagesLocal(pendingMessages, didNumber);
                    sendMessagesToServer(pendingMessages, didNumber, false, getWorkerJob());
                }

                @Override
                public void onJobFinish() {
                    //do nothing
                }
            }).build();
    }

    @CheckReturnValue
    private WorkerJob<SendMessageResult> createSendMessageToServerJob(final Message message,
           final String didNumber, final boolean isRetry, final boolean honorLimit,
           final long lastUpdateTs) {
        return mMsgBridgeUtils.createMessagingWebApiBuilder(TAG_SEND_MESSAGE_TO_SERVER).
            build(new JobCallable<SendMessageResult>() {
                private String messagePayload;
                private WebError webError;

                @Override
                public void onJobRun() {
                    PostMessageModel model = new PostMessageModel();
                    model.setClientId(message.getClientMsgId());
                    model.setLocalNumber(didNumber);
                    model.setRemoteNumbers(PhoneNumberFormatter.getMessagingWebRequestFormatNumbers(
                        message.getThreadId().getRemoteNumbers()));
                    // Empty text is sent as null. generatePendingMessage stores "" for media-only
                    // messages, so those post with no text.
                    model.setText(getMessageText(message.getText()));
                    model.setMedia(getMediaIds(message.getMedia()));
                    model.setRetry(isRetry);
                    model.setHonorLimit(honorLimit);
                    // lastUpdateTs is the library timestamp read just before this job by
                    // sendMessageToServerBlocking.
                    model.setTimestamp(lastUpdateTs);
                    model.setPostedBy(mMsgBridgeUtils.getUserName());
                    try {
                        WebAPIManager webAPIManager = (WebAPIManager) ServiceManager.getInstance().
                            getManager("web_api");
                        messagePayload = webAPIManager.sendMessage(model);
                    } catch (IOException e) {
                        ASLog.e(LOG_TAG, e);
                    } catch (NetworkException e) {
                        webError = mMsgBridge.handleNetworkException(e);
                    }
                }

                @Override
                public SendMessageResult onJobFinish() {
                    return new SendMessageResult(messagePayload, webError);
                }

                private String getMessageText(String text) {
                    return TextUtils.isEmpty(text) ? null : text;
                }
            });
    }

    @CheckReturnValue
    private WorkerJob<Void> createProcessSendMessageResultJob(final SendMessageResult sendMessageResult,
            final String clientId, final ThreadIdentifier threadIdentifier) {
        return mMsgBridgeUtils.createLibraryBuilder(TAG_PROCESS_SEND_MESSAGE_RESULT).
            build(new JobCallable<Void>() {
                @Override
                public void onJobRun() {
                    long responseTs = sendMessageResult.payload != null ?
                        mMessagingLibraryWrapper.processPayload(sendMessageResult.payload, true) : PAYLOAD_TIMESTAMP_ERROR;
                    if (responseTs == PAYLOAD_TIMESTAMP_ERROR) {
                        if (WebError.MONTHLY_LIMIT_REACHED.equals(sendMessageResult.webError)) {
                            mMessagingLibraryWrapper.setErrorLimitReachedState(clientId, threadIdentifier);
                        } else {
                            mMessagingLibraryWrapper.setErrorRetryState(clientId, threadIdentifier);
                        }
                    }
                }

                @Override
                public Void onJobFinish() {
                    return null;
                }
            });
    }

    /**
     * Each message is added to the library before it is removed from the cache, so a reader that
     * merges both never finds it missing. The listener is called once with the distinct threads,
     * even when the list is empty.
     */
    private void addMessagesLocal(List<Message> pendingMessages, String fromNumber) {

        final Set<ThreadIdentifier> processedThreads = new HashSet<>();
        for (Message msg : pendingMessages) {
            final ThreadIdentifier threadIdentifier = msg.getThreadId();
            String clientMsgId = msg.getClientMsgId();

            mMessagingLibraryWrapper.addMessage(fromNumber, threadIdentifier,
                msg.getText(), getMediaIds(msg.getMedia()), clientMsgId);

            removeFromMessagesCache(threadIdentifier, clientMsgId);

            processedThreads.add(threadIdentifier);
        }

        mMessagesAddedListener.onMessagesAdded(processedThreads);
    }

    /**
     * Reads the library's pending list once, then adds to the library again, under its existing
     * client id, each message that passes needToRetryMessage. Example: A in ERROR_RETRY, B in
     * ERROR_RETRY but already pending, and C in another state give [A]. The listener is called
     * with the threads of the kept messages, which may be none.
     */
    private List<Message> retryMessagesLocal(List<Message> messages, String fromNumber) {
        final List<ThreadIdentifier> processedThreads = new ArrayList<>();
        List<Message> pendingMessages = mMessagingLibraryWrapper.getPendingMessages();
        List<Message> newPendingMessages = new ArrayList<>();
        for (Message msg : messages) {
            if (!needToRetryMessage(pendingMessages, msg)) {
                continue;
            }

            final ThreadIdentifier threadIdentifier = msg.getThreadId();
            mMessagingLibraryWrapper.addMessage(fromNumber, threadIdentifier,
                msg.getText(), getMediaIds(msg.getMedia()), msg.getClientMsgId());

            newPendingMessages.add(msg);
            // A List with a contains check keeps each thread only once.
            if (!processedThreads.contains(threadIdentifier)) {
                processedThreads.add(threadIdentifier);
            }
        }

        mMessagesAddedListener.onMessagesAdded(processedThreads);

        return newPendingMessages;
    }

    /**
     * Queues one sender job in the sender group with the DID tag, requiring network, through
     * performJob together with workerJob. Inside it, messages are posted one after another, each
     * blocking until its result is handled.
     */
    private void sendMessagesToServerInternal(final List<Message> messagesToSend, final String didNumber,
                                       final boolean isRetry, final boolean honorLimit,
                                       final WorkerJob workerJob, final String tag) {
        mMsgBridge.performJob(createMessagingSenderBuilder(tag, didNumber).
            runnable(new JobRunnable() {
                @Override
                public void onJobRun() {
                    WorkerJob job = getWorkerJob();
                    // The delegate is given this sender job. When it refuses, no message is posted
                    // and all of them are marked for retry.
                    if (mMessagesSenderDelegate.isReadyToSendMessages(didNumber, job)) {
                        for (Message msg : messagesToSend) {
                            sendMessageToServerBlocking(msg, didNumber, isRetry, honorLimit, job);
                        }
                    } else {
                        setMessagesErrorBlocking(messagesToSend, didNumber, job);
                    }
                }

                @Override
                public void onJobFinish() {
                    //do nothing
                }
            }).build(), workerJob);
    }

    /**
     * A first send and a retry both honor the plan's monthly limit; only the retry over the limit
     * (createRetryMessageOverLimitJob) sends past it. Only the tag distinguishes a retry from a
     * first send.
     */
    private void sendMessagesToServer(final List<Message> messagesToSend, final String didNumber,
                                      final boolean isRetry, final WorkerJob workerJob) {
        sendMessagesToServerInternal(messagesToSend, didNumber, isRetry, true, workerJob,
            isRetry ? TAG_RETRY_MESSAGES : TAG_SEND_MESSAGES);
    }

    /**
     * Chains three blocking jobs: read the library's last-update timestamp, post the message with
     * it, then record the outcome. A null timestamp ends the call with no post and no state
     * change.
     */
    private void sendMessageToServerBlocking(final Message msg,
                                             final String didNumber,
                                             final boolean isRetry,
                                             boolean honorLimit,
                                             final WorkerJob workerJob) {
        Long timeStamp = mMsgBridge.performBlockingJob(mMsgBridgeUtils.createGetLastUpdateTsJob(),
            workerJob);
        if (timeStamp == null) {
            ASLog.e(LOG_TAG + "sendMessageToServerBlocking: GetLastUpdateTsJob returned null.");
            return;
        }

        SendMessageResult sendMessageResult = mMsgBridge.performBlockingJob(
            createSendMessageToServerJob(msg, didNumber, isRetry, honorLimit, timeStamp), workerJob);

        // Skips recording the result when the account's current DID no longer equals the DID the
        // message was sent from.
        if (mMsgBridgeUtils.isTargetDid(didNumber)) {
            mMsgBridge.performBlockingJob(
                createProcessSendMessageResultJob(sendMessageResult, msg.getClientMsgId(),
                    msg.getThreadId()), workerJob);
        } else {
            ASLog.e(LOG_TAG + "sendMessageToServerBlocking: DID was changed. " +
                "No need to store the result.");
        }
    }

    /**
     * Uses the same DID guard as sendMessageToServerBlocking, then one library job marks every
     * message ERROR_RETRY.
     */
    private void setMessagesErrorBlocking(final List<Message> messages, final String didNumber,
                       final WorkerJob workerJob) {
        if (!mMsgBridgeUtils.isTargetDid(didNumber)) {
            ASLog.e(LOG_TAG + "setMessagesErrorBlocking: DID was changed. " +
                "No need to store the result.");
            return;
        }

        mMsgBridge.performBlockingJob(mMsgBridgeUtils.createLibraryBuilder(TAG_SET_ERROR_RETRY_MSGS).
            build(new JobCallable<Void>() {
                @Override
                public void onJobRun() {
                    for (Message message : messages) {
                        mMessagingLibraryWrapper.setErrorRetryState(message.getClientMsgId(),
                            message.getThreadId());
                    }
                }

                @Override
                public Void onJobFinish() {
                    return null;
                }
            }), workerJob);
    }

    /**
     * Removes only the first cached message whose client id matches. equals is called on
     * clMessageId, so it must be non-null.
     */
    private void removeFromMessagesCache(ThreadIdentifier threadIdentifier, String clMessageId) {
        synchronized (mMessagesCache) {
            if (!mMessagesCache.isEmpty()) {
                List<Message> list = mMessagesCache.get(threadIdentifier);
                if (CollectionUtils.isNullOrEmpty(list)) {
                    return;
                }

                for (Iterator<Message> it = list.iterator(); it.hasNext(); ) {
                    if (clMessageId.equals(it.next().getClientMsgId())) {
                        it.remove();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Appends without checking for duplicates, creating the thread's list on first use.
     */
    private void addToMessagesCache(ThreadIdentifier threadIdentifier, List<Message> pendingMessages) {
        synchronized (mMessagesCache) {
            List<Message> list = mMessagesCache.get(threadIdentifier);
            if (list == null) {
                list = new ArrayList<>();
                mMessagesCache.put(threadIdentifier, list);
            }

            list.addAll(pendingMessages);
        }
    }

    /**
     * Same shape as MessagingBridgeUtils.createMessagingBuilder but with the sender group id; the
     * DID tag comes from getDidJobTag.
     */
    private WorkerJob.Builder createMessagingSenderBuilder(String tag, String didNumber) {
        return new WorkerJob.Builder().
            groupId(MSG_SENDER_GROUP_ID).
            tags(tag, mMsgBridgeUtils.getDidJobTag(didNumber)).
            requireNetwork();
    }

    /**
     * Always builds an outbound PENDING message stamped with the current time; null or empty text
     * becomes "".
     */
    private Message generatePendingMessage(final String fromNumber,
                                           final String text,
                                           final List<String> media,
                                           final ThreadIdentifier threadIdentifier,
                                           final String clientMsgId) {
        Message msg = new Message();
        msg.setClientMsgId(clientMsgId);
        msg.setThreadId(threadIdentifier);
        msg.setFromNumber(fromNumber);
        msg.setText(TextUtils.isEmpty(text) ? "" : text);
        msg.setMedia(generateMessageMedia(media));
        msg.setDirectionFromRawValue(Message.Direction.OUTBOUND.ordinal());
        msg.setState(Message.State.PENDING.getValue());
        msg.setCreatedTs(System.currentTimeMillis());
        return msg;
    }

    /**
     * Returns null, not an empty list, for no media, and fills only the id of each MessageMedia.
     */
    private List<MessageMedia> generateMessageMedia(List<String> media) {
        if (CollectionUtils.isNullOrEmpty(media)) {
            return null;
        }

        List<MessageMedia> messageMedia = new ArrayList<>();
        for (String mediaId : media) {
            messageMedia.add(new MessageMedia(mediaId, null, null));
        }

        return messageMedia;
    }

    /**
     * Reverse of generateMessageMedia: null when there is no media, otherwise ids in the same
     * order.
     */
    private List<String> getMediaIds(List<MessageMedia> messageMedia) {
        if (CollectionUtils.isNullOrEmpty(messageMedia)) {
            return null;
        }

        List<String> media = new ArrayList<>();
        for (MessageMedia messageMediaI : messageMedia) {
            media.add(messageMediaI.getId());
        }

        return media;
    }

    /**
     * True only for a non-null message in ERROR_RETRY or ERROR_LIMIT_REACHED whose client id is
     * not already in the library's pending list.
     */
    private boolean needToRetryMessage(List<Message> pendingMessages, Message message) {
        return message != null &&
            !isPendingMessage(pendingMessages, message.getClientMsgId()) &&
                (Message.State.ERROR_RETRY.equals(message.getState()) ||
                Message.State.ERROR_LIMIT_REACHED.equals(message.getState()));
    }

    /**
     * Linear scan by client id that skips null entries and empty ids; a null or empty list means
     * not pending.
     */
    private boolean isPendingMessage(List<Message> pendingMessages, String clientMsgId) {
        if (CollectionUtils.isNullOrEmpty(pendingMessages)) {
            return false;
        }

        for (Message pendingMsg : pendingMessages) {
            String id = pendingMsg != null ? pendingMsg.getClientMsgId() : null;
            if (!TextUtils.isEmpty(id) && id.equals(clientMsgId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Carries the outcome of the post job to the result job. payload is null on any failure, and
     * webError is set only from a NetworkException.
     */
    private static class SendMessageResult {
        String payload;
        WebError webError;

        SendMessageResult(String payload, WebError webError) {
            this.payload = payload;
            this.webError = webError;
        }
    }

    /**
     * Receives the threads whose messages were just written to the library.
     */
    interface MessagesAddedListener {
        void onMessagesAdded(Collection<ThreadIdentifier> threadIdentifiers);
    }

    /**
     * Asked with the sender job before any post; false sends the whole batch to the retry error
     * state.
     */
    interface MessagesSenderDelegate {
        boolean isReadyToSendMessages(String didNumber, WorkerJob workerJob);
    }
}
