package com.dortevik.android.jcc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An error reported by the SIP layer: the SIP status code (e.g. 401, 407) and its text.
 */
public class SLError implements Parcelable {
    private int errorCode;
    private String description;

    public SLError(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    /**
     * Reads must follow the field order of writeToParcel.
     */
    public static final Creator<SLError> CREATOR = new Creator<SLError>() {
        public SLError createFromParcel(Parcel in) {
            return new SLError(in.readInt(), in.readString());
        }

        public SLError[] newArray(int size) {
            return new SLError[size];
        }
    };

    /**
     * Retrieves the SIP status code of the error
     *
     * @return The error code
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Retrieves the text of the error
     *
     * @return The error description
     */
    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorCode);
        dest.writeString(description);
    }

    public String toString() {
        return "ErrorCode: " + errorCode + "\nErrorDescription: " + description;
    }
}
