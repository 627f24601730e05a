/*
 * Carries received messages with the ThreadIdentifier of their thread; the list and identifier are
 * stored as given, and the fields, though not final, are only set in the constructor.
 */
package com.dortevik.android.asl.events;

import com.dortevik.android.messaging.Message;
import com.dortevik.android.messaging.ThreadIdentifier;

import java.util.List;

public class MessagesReceivedEvent {

    private List<Message> mMessages;
    private ThreadIdentifier mThreadIdentifier;

    public MessagesReceivedEvent(List<Message> messages, ThreadIdentifier threadIdentifier) {
        this.mMessages = messages;
        this.mThreadIdentifier = threadIdentifier;
    }

    public List<Message> getMessages() {
        return mMessages;
    }

    public ThreadIdentifier getThreadIdentifier() {
        return mThreadIdentifier;
    }
}
