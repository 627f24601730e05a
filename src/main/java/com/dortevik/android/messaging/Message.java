/*
 * Models one chat message as the messaging layer fills it in: server and client ids, numbers, the
 * owning thread, text and media, a delivery state with a reason, and a timestamp for each
 * lifecycle step. State and direction arrive as a raw string and a raw int. setState and
 * setDirectionFromRawValue map them to enums, and unknown inputs fall back to CREATED and UNKNOWN.
 * Thread reuses the same enums for its last message. The presence checks delegate to MessageUtils,
 * so Message and Thread treat null and empty values alike.
 */
package com.dortevik.android.messaging;

import java.util.List;
import java.util.Locale;

public class Message {
    /**
     * These wire values are all upper case because fromValue upper-cases its input before
     * matching, so "sent", "Sent" and "SENT" all map to SENT.
     */
    private static final String STATE_CREATED = "CREATED";
    private static final String STATE_SENT = "SENT";
    private static final String STATE_DELIVERED = "DELIVERED";
    private static final String STATE_READ = "READ";
    private static final String STATE_ERROR_RETRY = "ERRORRETRY";
    private static final String STATE_ERROR_NON_RETRY = "ERRORNONRETRY";
    private static final String STATE_ERROR_LIMIT_REACHED = "ERRORLIMITREACHED";
    private static final String STATE_PENDING= "PENDING";
    private static final String STATE_PENDING_DELETE = "PENDINGDELETE";

    /**
     * Raw codes read by Direction.fromRawValue; they are private, so callers outside pass plain
     * ints.
     */
    private static final int DIRECTION_UNKNOWN = 0;
    private static final int DIRECTION_INBOUND = 1;
    private static final int DIRECTION_OUTBOUND = 2;

    /**
     * Each constant carries its wire string, so getValue returns exactly the form that fromValue
     * accepts back.
     */
    public enum State {
        CREATED(STATE_CREATED),
        SENT(STATE_SENT),
        DELIVERED(STATE_DELIVERED),
        READ(STATE_READ),
        ERROR_RETRY(STATE_ERROR_RETRY),
        ERROR_NON_RETRY(STATE_ERROR_NON_RETRY),
        ERROR_LIMIT_REACHED(STATE_ERROR_LIMIT_REACHED),
        PENDING(STATE_PENDING),
        PENDING_DELETE(STATE_PENDING_DELETE);

        private String mValue;

        State(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }

        /**
         * Upper-casing uses Locale.ROOT so matching does not depend on the device language; under
         * a Turkish locale, "i" would otherwise become a dotted capital and miss cases such as
         * "Pending". Any string not listed, for example "QUEUED", leaves res at its initial
         * CREATED. A null value throws NullPointerException at toUpperCase.
         */
        public static State fromValue(String value) {
            State res = CREATED;

            switch (value.toUpperCase(Locale.ROOT)) {
                case STATE_CREATED:
                    res = CREATED;
                    break;
                case STATE_SENT:
                    res = SENT;
                    break;
                case STATE_DELIVERED:
                    res = DELIVERED;
                    break;
                case STATE_READ:
                    res = READ;
                    break;
                case STATE_ERROR_RETRY:
                    res = ERROR_RETRY;
                    break;
                case STATE_ERROR_NON_RETRY:
                    res = ERROR_NON_RETRY;
                    break;
                case STATE_ERROR_LIMIT_REACHED:
                    res = ERROR_LIMIT_REACHED;
                    break;
                case STATE_PENDING:
                    res = PENDING;
                    break;
                case STATE_PENDING_DELETE:
                    res = PENDING_DELETE;
                    break;
            }

            return res;
        }
    }

    public enum Direction {
        UNKNOWN, INBOUND, OUTBOUND;

        /**
         * Only 1 and 2 select a real direction. Any other code, such as -1 or 7, gives UNKNOWN,
         * exactly as 0 does.
         */
        public static Direction fromRawValue(int rawValue) {
            switch (rawValue) {
                case DIRECTION_UNKNOWN:
                    return UNKNOWN;
                case DIRECTION_INBOUND:
                    return INBOUND;
                case DIRECTION_OUTBOUND:
                    return OUTBOUND;
            }

            return UNKNOWN;
        }
    }

    /**
     * mMsgId is the id used by deleteMessages and delivery callbacks, while mClientMsgId is the
     * one passed to addMessage, setErrorRetryState and deleteMessagesWithClientIds.
     */
    private String mMsgId;
    private String mClientMsgId;
    private String mSenderId;
    private String mFromNumber;
    private ThreadIdentifier mThreadId;
    private String mLocalNumber;
    private String mText;
    private List<MessageMedia> mMedia;
    /**
     * Stays null until setState runs, so getState can return null for a freshly built Message.
     */
    private State mState;
    /**
     * Reason id and text accompany the state; their meaning is defined by whoever sets them.
     */
    private int mReasonId;
    private String mReasonText;
    private long mCreatedTs;
    /**
     * Each timestamp stays 0 until its setter is called, so 0 means that step has no recorded
     * time.
     */
    private long mSentTs;
    private long mDeliveredTs;
    private long mReadTs;
    private long mErrorRetryTs;
    private long mErrorNonRetryTs;
    private long mLastUpdateTs;
    private Direction mDirection;
    private boolean mDeleted;
    private long mDeletedTs;
    // Set for a message the server sent as an automatic reply.
    private boolean mAutoResponse;

    private String mBulkCampaignId;
    private String mScheduledMsgId;

    public void setMsgId(String mMsgId) {
        this.mMsgId = mMsgId;
    }

    public void setClientMsgId(String mClientMsgId) {
        this.mClientMsgId = mClientMsgId;
    }

    public void setSenderId(String mSenderId) {
        this.mSenderId = mSenderId;
    }

    public void setFromNumber(String mFromNumber) {
        this.mFromNumber = mFromNumber;
    }

    public void setThreadId(ThreadIdentifier mThreadId) {
        this.mThreadId = mThreadId;
    }

    public void setLocalNumber(String mLocalNumber) {
        this.mLocalNumber = mLocalNumber;
    }

    public void setText(String mText) {
        this.mText = mText;
    }

    public void setMedia(List<MessageMedia> mMedia) {
        this.mMedia = mMedia;
    }

    /**
     * Takes the raw string, not a State. An unrecognised value is stored as CREATED rather than
     * rejected, and null throws through fromValue.
     */
    public void setState(String state) {
        this.mState = State.fromValue(state);
    }

    public void setReasonId(int mReason) {
        this.mReasonId = mReason;
    }

    public void setReasonText(String mReasonText) {
        this.mReasonText = mReasonText;
    }

    public void setCreatedTs(long mCreatedTs) {
        this.mCreatedTs = mCreatedTs;
    }

    public void setSentTs(long mSentTs) {
        this.mSentTs = mSentTs;
    }

    public void setDeliveredTs(long mDeliveredTs) {
        this.mDeliveredTs = mDeliveredTs;
    }

    public void setReadTs(long mReadTs) {
        this.mReadTs = mReadTs;
    }

    public void setErrorRetryTs(long mErrorRetryTs) {
        this.mErrorRetryTs = mErrorRetryTs;
    }

    public void setErrorNonRetryTs(long mErrorNonRetryTs) {
        this.mErrorNonRetryTs = mErrorNonRetryTs;
    }

    public void setLastUpdateTs(long mLastUpdateTs) {
        this.mLastUpdateTs = mLastUpdateTs;
    }

    public void setDeleted(boolean deleted) {
        mDeleted = deleted;
    }

    public void setDeletedTs(long mDeletedTs) {
        this.mDeletedTs = mDeletedTs;
    }

    public void setAutoResponse(boolean autoResponse) {
        mAutoResponse = autoResponse;
    }

    /**
     * Takes the raw int code; for example, 2 stores OUTBOUND and 5 stores UNKNOWN.
     */
    public void setDirectionFromRawValue(int rawValue) {
        mDirection = Direction.fromRawValue(rawValue);
    }

    public String getMsgId() { return mMsgId; }

    public String getClientMsgId() { return mClientMsgId; }

    public String getSenderId() { return mSenderId; }

    public String getFromNumber() { return mFromNumber; }

    public ThreadIdentifier getThreadId() { return mThreadId; }

    public String getLocalNumber() { return mLocalNumber; }

    public String getText() { return mText; }

    public List<MessageMedia> getMedia() { return mMedia; }

    public State getState() { return mState; }

    public int getReasonId() { return mReasonId; }

    public String getReasonText() { return mReasonText; }

    public long getCreatedTs() { return mCreatedTs; }

    public long getSentTs() { return mSentTs; }

    public long getDeliveredTs() { return mDeliveredTs; }

    public long getReadTs() { return mReadTs; }

    public long getErrorRetryTs() { return mErrorRetryTs; }

    public long getErrorNonRetryTs() { return mErrorNonRetryTs; }

    public long getLastUpdateTs() { return mLastUpdateTs; }

    public boolean isDeleted() {
        return mDeleted;
    }

    public long getDeletedTs() { return mDeletedTs; }

    public boolean isAutoResponse() { return mAutoResponse; }

    public Direction getDirection() { return mDirection; }

    public String getBulkCampaignId() {
        return mBulkCampaignId;
    }

    public String getScheduledMsgId() {
        return mScheduledMsgId;
    }

    /**
     * True only when the media list is non-null and holds at least one item.
     */
    public boolean isMediaPresent() {
        return MessageUtils.isMessageMediaPresent(mMedia);
    }

    /**
     * Whitespace-only text such as " " counts as present, because TextUtils.isEmpty checks only
     * for null or zero length.
     */
    public boolean isTextPresent() {
        return MessageUtils.isMessageTextPresent(mText);
    }
}
