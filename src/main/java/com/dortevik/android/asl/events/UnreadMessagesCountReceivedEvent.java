/*
 * Carries one unread count as an int. No range check is made, so any int value, negatives
 * included, passes through unchanged.
 */
package com.dortevik.android.asl.events;

public class UnreadMessagesCountReceivedEvent {
    private int mUnreadCount;

    public UnreadMessagesCountReceivedEvent(int count) {
        mUnreadCount = count;
    }

    public int getUnreadCount() {
        return mUnreadCount;
    }
}
