/*
 * Summary of one conversation for a thread list: its identifier, the last message's sender,
 * direction, state, reason, text and media, along with unread and total counts, first and last
 * timestamps, and pinned and marked-unread flags. Raw direction ints and state strings are mapped
 * through Message's enums, with the same fallbacks to UNKNOWN and CREATED. Inside this package the
 * name Thread shadows java.lang.Thread, so code here that needs the system thread class must write
 * it fully qualified.
 */
package com.dortevik.android.messaging;

import java.util.List;

public class Thread {
    private ThreadIdentifier mThreadId;
    private String mLocalNumber;
    private String mLastFromNumber;
    private Message.Direction mLastDirection;
    private Message.State mLastState;
    private String mLastText;
    private List<MessageMedia> mLastMedia;
    private int mLastReasonId;
    private String mLastReasonText;
    private int mUnread;
    private int mCount;
    private long mLastCreatedTs;
    private long mFirstMsgTs;
    private boolean mIsPinned;
    private boolean mIsMarkedUnread;

    public void setThreadIdentifier(ThreadIdentifier threadId) {
        mThreadId = threadId;
    }

    public void setLastFromNumber(String lastFromNumber) {
        mLastFromNumber = lastFromNumber;
    }

    /**
     * Codes other than 1 or 2 become UNKNOWN, as in Message.
     */
    public void setLastDirectionFromRawValue(int direction) {
        mLastDirection = Message.Direction.fromRawValue(direction);
    }

    public void setLastText(String lastText) {
        mLastText = lastText;
    }

    public void setLastMedia(List<MessageMedia> lastMedia) {
        mLastMedia = lastMedia;
    }

    /**
     * Unrecognised strings become CREATED, and null throws NullPointerException through fromValue.
     */
    public void setLastState(String lastState) {
        mLastState = Message.State.fromValue(lastState);
    }

    public void setLastReasonId(int mLastReasonId) {
        this.mLastReasonId = mLastReasonId;
    }

    public void setLastReasonText(String mLastReasonText) {
        this.mLastReasonText = mLastReasonText;
    }

    /**
     * The unread count is kept separately from the marked-unread flag, so a thread can be flagged
     * unread while this count is 0.
     */
    public void setUnreadCount(int unread) {
        mUnread = unread;
    }

    public void setLastCreatedTs(long mLastCreatedTs) {
        this.mLastCreatedTs = mLastCreatedTs;
    }

    public void setFirstMsgTs(long mFirstMsgTs) {
        this.mFirstMsgTs = mFirstMsgTs;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public void setIsPinned(boolean isPinned) {
        mIsPinned = isPinned;
    }

    public void setIsMarkedUnread(boolean isMarkedUnread) {
        mIsMarkedUnread = isMarkedUnread;
    }

    public String getLocalNumber() {
        return mLocalNumber;
    }

    public ThreadIdentifier getThreadIdentifier() {
        return mThreadId;
    }

    public String getLastFromNumber() {
        return mLastFromNumber;
    }

    public Message.Direction getLastDirection() {
        return mLastDirection;
    }

    public String getLastText() {
        return mLastText;
    }

    public List<MessageMedia> getLastMedia() {
        return mLastMedia;
    }

    public Message.State getLastState() {
        return mLastState;
    }

    public int getLastReasonId() {
        return mLastReasonId;
    }

    public String getLastReasonText() {
        return mLastReasonText;
    }

    public int getUnreadCount() { return mUnread; }

    public long getLastCreatedTs() { return mLastCreatedTs; }

    public long getFirstMsgTs() { return mFirstMsgTs; }

    public int getCount() { return mCount; }

    public boolean isPinned() { return mIsPinned; }

    public boolean isMarkedUnread() { return mIsMarkedUnread; }

    /**
     * True only when the last message's media list is non-null and non-empty.
     */
    public boolean isLastMessageMediaPresent() {
        return MessageUtils.isMessageMediaPresent(mLastMedia);
    }

    /**
     * Whitespace-only last text still counts as present.
     */
    public boolean isLastMessageTextPresent() {
        return MessageUtils.isMessageTextPresent(mLastText);
    }
}
