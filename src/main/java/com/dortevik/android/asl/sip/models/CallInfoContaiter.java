/*
 * Holds per-call data around a CallInfo: connection time, optional inception number, remote name,
 * distinctive ringtone URI and conference id, with plain getters and setters. The fields are
 * package-private so that the Parcel wrapper in the same package can read and assign them
 * directly.
 */
package com.dortevik.android.asl.sip.models;

import com.dortevik.call.CallInfo;
import com.dortevik.callmanager.CallType;

import javax.annotation.Nullable;

import org.parceler.Parcel;

@Parcel
public class CallInfoContaiter {
  long mConnectionTime;
  CallInfo mCallInfo;
  @Nullable
  String inceptionNumber;
  @Nullable
  String remoteName;
  @Nullable
  String ringtoneUri;
  @Nullable
  String conferenceId;

  /**
   * The Parcel reader needs this constructor because it creates an empty instance and then fills
   * its fields.
   */
  public CallInfoContaiter() {
  }

  public CallInfoContaiter(CallInfo callInfo) {
    mCallInfo = callInfo;
  }

  public void setConnectionTime(long connectionTime) {
    mConnectionTime = connectionTime;
  }

  public long getConnectionTime() {
    return mConnectionTime;
  }

  /**
   * mCallInfo must be set first, because this compares the call type reported by CallInfo with
   * CallType.INCOMING.
   */
  public boolean isIncoming() {
    return getCallInfo().getCallType() == CallType.INCOMING;
  }

  public void setCallInfo(CallInfo callInfo) {
    mCallInfo = callInfo;
  }

  public CallInfo getCallInfo() {
    return mCallInfo;
  }

  public String getCallId() {
    return mCallInfo.getCallID();
  }

  @Nullable
  public String getInceptionNumber() {
    return inceptionNumber;
  }

  public void setInceptionNumber(@Nullable String inceptionNumber) {
    this.inceptionNumber = inceptionNumber;
  }

  @Nullable
  public String getRemoteName() {
    return remoteName;
  }

  public void setRemoteName(@Nullable String remoteName) {
    this.remoteName = remoteName;
  }

  @Nullable
  public String getDistinctiveRingtoneUrl() {
    return ringtoneUri;
  }

  public void setDistinctiveRingtoneUrl(@Nullable String distinctiveRingtoneUrl) {
    this.ringtoneUri = distinctiveRingtoneUrl;
  }

  @Nullable
  public String getConferenceId() {
    return conferenceId;
  }

  public void setConferenceId(@Nullable String conferenceId) {
    this.conferenceId = conferenceId;
  }

  /**
   * Prints only the call state of mCallInfo, not the whole object, and like getCallId it needs
   * mCallInfo to be set.
   */
  @Override
  public String toString() {
    return "CallInfoContaiter{" +
           "mCallInfo=" + mCallInfo.getCallState() +
           ", mConnectionTime=" + mConnectionTime +
           ", remoteName='" + remoteName + '\'' +
           ", inceptionNumber='" + inceptionNumber + '\'' +
           ", conferenceId='" + conferenceId + '\'' +
           '}';
  }
}
