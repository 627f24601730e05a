package com.dortevik.android.asl.managers.web;

/**
 * An error the server reported in a response body: its code, message and, when given, cause.
 */
public class ErrorBundle {

    private final int mCode;
    private final String mMessage;
    private final String mCause;

    public ErrorBundle(int code, String message) {
        this(code, message, null);
    }

    public ErrorBundle(int code, String message, String cause) {
        mCode = code;
        mMessage = message;
        mCause = cause;
    }

    /** The error code, or -1 when the body had none. */
    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getCause() {
        return mCause;
    }
}
