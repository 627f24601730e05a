/*
 * Holds the details of one call (remote number, state, type, hold state, duration, anonymity and
 * call ID) and carries them between Android components as a Parcelable. Each enum-typed field can
 * be set directly or from an int code, which the matching enum's Companion.fromValue converts.
 * writeToParcel and CREATOR.createFromParcel move the same seven fields in the same order,
 * encoding each enum as its getValue() code. copy() gives a new instance with every field assigned
 * from this one.
 */
package com.dortevik.call;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortevik.callmanager.CallState;
import com.dortevik.callmanager.CallType;
import com.dortevik.callmanager.HoldState;

/**
 * Container for call details.
 */
public class CallInfo implements Parcelable {

	private CallState callState;
	private String remoteNumber;

	private int duration;
	private boolean anonymous;
	private String callID;
	private CallType callType;
	private HoldState holdState;

	public CallInfo() {
        // Only the hold state gets a starting value; the other fields start as null, zero or false
        // until a setter or the parcel reader fills them.
        holdState = HoldState.PROCESSING;
	}

	/**
	 * Assigns each of the seven fields by value or by reference, so later setter calls on either
	 * object do not affect the other.
	 */
	public CallInfo copy() {

		CallInfo copy = new CallInfo();
		copy.remoteNumber = remoteNumber;
		copy.callState = callState;
		copy.anonymous = anonymous;
		copy.duration = duration;
		copy.callType = callType;
		copy.callID = callID;
        copy.holdState = holdState;

		return copy;
	}

	public CallState getCallState() {
		return callState;
	}

	/**
	 * Uses the same int-to-enum mapping that createFromParcel applies to the parceled state code.
	 */
	public void setCallStateInt(int callState) {
		this.callState = CallState.Companion.fromValue(callState);
	}

    public void setCallState(CallState callState) {
        this.callState = callState;
    }

    public String getRemoteNumber() {
		return remoteNumber;
	}

	public void setRemoteNumber(String remoteNumber) {
		this.remoteNumber = remoteNumber;
	}

	public boolean isAnonymous() {
		return anonymous;
	}

	public void setAnonymous(boolean anonymous) {
		this.anonymous = anonymous;
	}

	public int getDuration()
	{
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

    public CallType getCallType() {
		return callType;
	}

	/**
	 * Overload taking the int code, converted through CallType.Companion.fromValue like the parcel
	 * reader.
	 */
	public void setCallType(int callType) {
		this.callType = CallType.Companion.fromValue(callType);
	}

    public void setCallType(CallType callType) {
        this.callType = callType;
    }

    public String getCallID() {
		return callID;
	}

	public void setCallID(String callID) {
		this.callID = callID;
	}

    public HoldState getHoldState() {
        return holdState;
    }

    public void setHoldState(int holdState) {
        this.holdState = HoldState.Companion.fromValue(holdState);
    }

    public void setHoldState(HoldState holdState) {
        this.holdState = holdState;
    }

    /**
     * Maps true to HOLD and false to UNHOLD, so PROCESSING cannot be set through this overload.
     */
    public void setHoldState(boolean holdState) {
        this.holdState = holdState ? HoldState.HOLD : HoldState.UNHOLD;
    }

	// ~~~~~~~~~~~~~~~~~~
	// ~~~~~~~~ Parcelable
	// ~~~~~~~~~~~~~~~~~~

	@Override
	public int describeContents() {
		// Zero means the parcel holds no special objects such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// callState and callType must be set before writing, since getValue() is called on both.
		// The read order in createFromParcel must match this write order exactly.
		dest.writeString(remoteNumber);
		dest.writeInt(callState.getValue());
		// The boolean is written as 1 or 0 and read back as true for any value above zero.
		dest.writeInt(anonymous ? 1 : 0);
		dest.writeInt(duration);
		dest.writeInt(callType.getValue());
		dest.writeString(callID);
        dest.writeInt(holdState.getValue());
	}

	public static final Parcelable.Creator<CallInfo> CREATOR = new Parcelable.Creator<CallInfo>() {
		@Override
		public CallInfo createFromParcel(Parcel source) {
			CallInfo callInfo = new CallInfo();
			callInfo.remoteNumber = source.readString();
			// Rebuilds the enum from the int code written by writeToParcel.
			callInfo.callState = CallState.Companion.fromValue(source.readInt());
			callInfo.anonymous = source.readInt() > 0;
			callInfo.duration = source.readInt();
			callInfo.callType = CallType.Companion.fromValue(source.readInt());
			callInfo.callID = source.readString();
            callInfo.holdState = HoldState.Companion.fromValue(source.readInt());
			return callInfo;
		}

		@Override
		public CallInfo[] newArray(int size) {
			return new CallInfo[size];
		}
	};

    @Override
    public String toString() {
        // Produces one labelled line per field, printing the enums as their int codes rather than
        // their names.
        StringBuilder builder = new StringBuilder();
        builder.append("Remote number: ").append(remoteNumber)
                .append("\nDuration: ").append(duration)
                .append("\nCall ID: ").append(callID)
                .append("\nAnonymous: ").append(anonymous)
                .append("\nCallType: ").append(callType.getValue())
                .append("\nCallState: ").append(callState.getValue())
                .append("\nholdState: ").append(holdState.getValue());
        return builder.toString();
    }
}
