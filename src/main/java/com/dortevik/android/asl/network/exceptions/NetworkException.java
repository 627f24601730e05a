package com.dortevik.android.asl.network.exceptions;

/**
 * A web request got an error answer: the error code (the HTTP status, or the code the server put in
 * the body), its message and, when the server gave one, the cause.
 */
public class NetworkException extends Exception {

    protected int errorCode;
    private String errorCause;

    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorCause() {
        return errorCause;
    }

    public void setErrorCause(String errorCause) {
        this.errorCause = errorCause;
    }
}
