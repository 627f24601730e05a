package com.dortevik.android.asl.utils.validationstrategy;

/**
 * Whether a phone number passed a validation strategy and, when it failed for a reason worth
 * telling, the string resource that says why.
 */
public class NumberValidationResult {

    /** No error message. */
    public static final int NO_ERROR = -1;

    private boolean mIsNumberValid;
    private final int mErrorStringResId;

    public NumberValidationResult(boolean isNumberValid) {
        this(isNumberValid, NO_ERROR);
    }

    public NumberValidationResult(boolean isNumberValid, int errorStringResId) {
        mIsNumberValid = isNumberValid;
        mErrorStringResId = errorStringResId;
    }

    public boolean isNumberValid() {
        return mIsNumberValid;
    }

    public void setIsNumberValid(boolean isNumberValid) {
        mIsNumberValid = isNumberValid;
    }

    public boolean hasError() {
        return mErrorStringResId != NO_ERROR;
    }

    /** @return the message's string resource, NO_ERROR when there is none */
    public int getErrorStringResId() {
        return mErrorStringResId;
    }
}
