/*
 * Describes a messaging error as an Error code plus a message string, both final.
 */
package com.dortevik.android.asl.events;

public class MessagingErrorEvent {
    private final String mMessage;
    private final Error mCode;

    /**
     * A message-only error always gets the UNKNOWN code.
     */
    public MessagingErrorEvent(String message) {
        this(Error.UNKNOWN, message);
    }

    /**
     * A code-only error gets an empty message rather than null, so both public constructors keep
     * the message non-null for non-null input.
     */
    public MessagingErrorEvent(Error code) {
        this(code, "");
    }

    private MessagingErrorEvent(Error code, String message) {
        mCode = code;
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    public Error getCode() {
        return mCode;
    }

    public enum Error {
        UNKNOWN,
        INSUFFICIENT_STORAGE,
        MONTHLY_LIMIT_REACHED,
        DAILY_LIMIT_REACHED
    }
}
