package com.dortevik.android.asl.executor;

/**
 * Outcome of a job: success, a connection (I/O) error, or a server error with its code, message
 * and cause. A JobCallable's result also carries the value it returned (the payload).
 *
 * @param <T> type of the payload
 */
public class JobResult<T> {

    private boolean mSuccess;
    private boolean mIoError;
    private int mErrorCode;
    private String mErrorMessage;
    private String mErrorCause;
    private T mPayload;

    public boolean isSuccess() {
        return mSuccess;
    }

    public void setSuccess(boolean success) {
        mSuccess = success;
    }

    public boolean isIoError() {
        return mIoError;
    }

    public void setIoError(boolean ioError) {
        mIoError = ioError;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorCause() {
        return mErrorCause;
    }

    public void setErrorCause(String errorCause) {
        mErrorCause = errorCause;
    }

    public T getPayload() {
        return mPayload;
    }

    public void setPayload(T payload) {
        mPayload = payload;
    }

    @Override
    public String toString() {
        return "JobResult{success=" + mSuccess + ", ioError=" + mIoError + ", errorCode=" + mErrorCode
                + ", errorMessage=" + mErrorMessage + ", errorCause=" + mErrorCause + "}";
    }
}
