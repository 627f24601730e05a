package com.dortevik.android.asl.events;

/**
 * Posted when a messaging-limit push arrived, with the message to show.
 */
public class MessagingLimitEvent {

    private final String mLimitMessage;

    public MessagingLimitEvent(String limitMessage) {
        mLimitMessage = limitMessage;
    }

    public String getLimitMessage() {
        return mLimitMessage;
    }
}
