package com.dortevik.android.jcc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class has the call status info.
 */
public class CallInfo implements Parcelable {
    /**
     * The int values are what travel through a Parcel. fromValue must map every getValue result
     * back to the same constant, or the state changes on a round trip.
     */
    public enum CallState {
        /**
         * Unspecified call state
         */
        INVALID(-1),
        /**
         * The call state is null
         */
        CALL_STATE_NULL(0),
        /**
         * This is an outgoing call
         */
        CALL_STATE_CALLING(1),
        /**
         * This is an incoming call
         */
        CALL_STATE_INCOMING(2),
        /**
         * This is the moment before call is fully estabilshed
         */
        CALL_STATE_EARLY(3),
        /**
         * The call is connecting
         */
        CALL_STATE_CONNECTING(4),
        /**
         * The call is established
         */
        CALL_STATE_CONFIRMED(5),
        /**
         * The call has been ended
         */
        CALL_STATE_DISCONNECTED(6);

        private int value;

        /**
         * Built-in java constructor which can't be called manually
         */
        private CallState(int value) {
            this.value = value;
        }

        /**
         * Returns the value linked to the known call state
         *
         * @return Value
         */
        public int getValue() {
            return value;
        }

        /**
         * Creates a known call state from the given value.
         * Returns {@link CallState#INVALID} if the value is not matching any known call state.
         */
        public static CallState fromValue(int value) {
            // Any value outside 0 to 6 yields INVALID. INVALID's own -1 also reads back as INVALID
            // because no case matches it.
            CallState state = INVALID;

            switch (value) {
                case 0:
                    state = CALL_STATE_NULL;
                    break;
                case 1:
                    state = CALL_STATE_CALLING;
                    break;
                case 2:
                    state = CALL_STATE_INCOMING;
                    break;
                case 3:
                    state = CALL_STATE_EARLY;
                    break;
                case 4:
                    state = CALL_STATE_CONNECTING;
                    break;
                case 5:
                    state = CALL_STATE_CONFIRMED;
                    break;
                case 6:
                    state = CALL_STATE_DISCONNECTED;
                    break;
            }

            return state;
        }
    }

    /**
     * Defines call type.
     */
    public enum CallType {
        /**
         * Unspecified call type
         */
        INVALID(0),
        /**
         * This is an incoming call
         */
        INCOMING(1),
        /**
         * This is an outgoing call
         */
        OUTGOING(2),
        /**
         * MAX is a real constant with value 3. fromValue(3) returns it, so a parcelled MAX comes
         * back as MAX, not INVALID.
         */
        MAX(3);

        private int value;

        /**
         * Built-in java constructor which can't be called manually
         */
        private CallType(int value) {
            this.value = value;
        }

        /**
         * Returns the value linked to the known call type
         *
         * @return Value
         */
        public int getValue() {
            return value;
        }

        /**
         * Creates a known call type from the given value.
         * Returns {@link CallInfo.CallType#INVALID} if the value is not matching any known call type.
         */
        public static CallType fromValue(int value) {
            // Values other than 1 to 3 give INVALID. That includes 0, which is INVALID's own
            // value.
            CallType type = INVALID;

            switch (value) {
                case 1:
                    type = INCOMING;
                    break;
                case 2:
                    type = OUTGOING;
                    break;
                case 3:
                    type = MAX;
                    break;
            }

            return type;
        }
    }

    private String remoteNumber;
    private String remoteName;
    private CallState callState;
    private boolean anonymous;
    private SLError error;
    private int duration;
    private CallType callType;
    /* Call ID to identify different calls when there are more than one current */
    private int callID;
    /* Call GUID */
    private String guid;

    /**
     * Reads must follow the exact field order of writeToParcel. Adding, removing or reordering a
     * field on one side without the other shifts every later value.
     */
    public static final Creator<CallInfo> CREATOR = new Creator<CallInfo>() {
        public CallInfo createFromParcel(Parcel in) {
            CallInfo info = new CallInfo();
            info.remoteNumber = in.readString();
            info.remoteName = in.readString();
            info.callState = CallState.fromValue(in.readInt());
            // Written as 1 or 0, but any positive int reads back as true.
            info.anonymous = (in.readInt() > 0);
            // The error is optional. A null written by writeParcelable reads back as null.
            info.error = in.readParcelable(SLError.class.getClassLoader());
            info.duration = in.readInt();
            info.callType = CallType.fromValue(in.readInt());
            info.callID = in.readInt();
            info.guid = in.readString();

            return info;
        }

        public CallInfo[] newArray(int size) {
            return new CallInfo[size];
        }
    };

    /**
     * Returns {@link CallInfo.CallState}
     */
    public CallState getCallState() {
        return callState;
    }

    /**
     * Takes the raw int. An unknown value stores INVALID instead of throwing.
     */
    public void setCallState(int state) {
        this.callState = CallState.fromValue(state);
    }

    /**
     * Retrieves the remote number
     *
     * @return The remote number
     */
    public String getRemoteNumber() {
        return remoteNumber;
    }

    /**
     * Returns whether the incoming call is anonymous or not
     *
     * @return {@code true} if the call is anonymous, {@code false} otherwise
     */
    public boolean isAnonymous() {
        return anonymous;
    }

    /**
     * Retrieves the call {@linkplain SLError}
     *
     * @return Associated call error. {@code null} if there is none.
     */
    public SLError getError() {
        return error;
    }

    /**
     * Returns an enumerator value defining the call type
     *
     * @return The call type
     */
    public CallType getCallType() {
        return callType;
    }

    /**
     * Takes the raw int. Values other than 1 to 3 store INVALID.
     */
    public void setCallType(int state) {
        this.callType = CallType.fromValue(state);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Call duration
     * @return call duration
     */
    public int getDuration() {
        return duration;
    }

    public int getCallID() {
        return callID;
    }

    public void setCallID(int callId) {
        this.callID = callId;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format read by CREATOR and must match it exactly.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(remoteNumber);
        dest.writeString(remoteName);
        // getValue is called directly on callState and callType, so both must be set before
        // writing. They have no default. toString has the same requirement.
        dest.writeInt(callState.getValue());
        dest.writeInt(anonymous ? 1 : 0);
        dest.writeParcelable(error, flags);
        dest.writeInt(duration);
        dest.writeInt(callType.getValue());
        dest.writeInt(callID);
        dest.writeString(guid);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("Remote number: ").append(remoteNumber);
        sb.append("\nRemote Name: ").append(remoteName);
        sb.append("\nDuration: ").append(duration);
        sb.append("\nCall ID: ").append(callID);
        sb.append("\nCall UUID: ").append(guid);
        sb.append("\nAnonymous: ").append(anonymous);
        sb.append("\nCallType: ").append(callType.getValue());
        sb.append("\nCallState: ").append(callState.getValue());

        // Error lines are printed only when an error is attached.
        if (error != null) {
            sb.append("\nErrorCode: ").append(error.getErrorCode());
            sb.append("\nErrorDescription: ").append(error.getDescription());
        }

        return sb.toString();
    }
}
