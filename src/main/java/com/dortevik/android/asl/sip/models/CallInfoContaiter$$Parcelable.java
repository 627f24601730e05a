/*
 * Wraps a CallInfoContaiter so Android can pass it through a Parcel, and uses Parceler's
 * IdentityCollection to track instances already seen. write and read handle the same six fields in
 * the same order after an identity id, so the two must change together. The CREATOR calls read
 * with a fresh identity map for each incoming Parcel, so ids only mean something within one
 * Parcel.
 */
package com.dortevik.android.asl.sip.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortevik.call.CallInfo;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CallInfoContaiter$$Parcelable
    implements Parcelable, ParcelWrapper<CallInfoContaiter> {

  private CallInfoContaiter callInfoContaiter$$0;

  public CallInfoContaiter$$Parcelable(CallInfoContaiter callInfoContaiter$$2) {
    callInfoContaiter$$0 = callInfoContaiter$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(callInfoContaiter$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(CallInfoContaiter callInfoContaiter$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // An instance already in the map is written as its id alone, and read resolves that id back to
    // the same object rather than a copy.
    int id$$0 = identityMap$$0.getKey(callInfoContaiter$$1);
    if (id$$0 != -1) {
      parcel$$1.writeInt(id$$0);
    } else {
      id$$0 = identityMap$$0.put(callInfoContaiter$$1);
      parcel$$1.writeInt(id$$0);
      // This order is the wire format: the long connection time, conference id, the nested
      // CallInfo Parcelable, inception number, ringtone URI and remote name, and read takes them
      // back in exactly this sequence.
      parcel$$1.writeLong(callInfoContaiter$$1.mConnectionTime);
      parcel$$1.writeString(callInfoContaiter$$1.conferenceId);
      parcel$$1.writeParcelable(callInfoContaiter$$1.mCallInfo, flags$$0);
      parcel$$1.writeString(callInfoContaiter$$1.inceptionNumber);
      parcel$$1.writeString(callInfoContaiter$$1.ringtoneUri);
      parcel$$1.writeString(callInfoContaiter$$1.remoteName);
    }
  }

  @Override
  public CallInfoContaiter getParcel() {
    return callInfoContaiter$$0;
  }

  public static final Parcelable.Creator<CallInfoContaiter$$Parcelable> CREATOR = new Parcelable.Creator<CallInfoContaiter$$Parcelable>() {
    @Override
    public CallInfoContaiter$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
      return new CallInfoContaiter$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    @Override
    public CallInfoContaiter$$Parcelable[] newArray(int size) {
      return new CallInfoContaiter$$Parcelable[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  public static CallInfoContaiter read(android.os.Parcel parcel$$3, IdentityCollection identityMap$$1) {
    int id$$1 = parcel$$3.readInt();
    // A known id that is still only reserved means the object refers to itself while it is being
    // built, which is reported as an instance loop.
    if (identityMap$$1.containsKey(id$$1)) {
      if (identityMap$$1.isReserved(id$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (CallInfoContaiter) identityMap$$1.get(id$$1);
    }
    // The new instance is registered under a reserved key before its fields are read, so nested
    // references can find it; afterwards it is also stored under the id read from the Parcel.
    int key$$4 = identityMap$$1.reserve();
    CallInfoContaiter callInfoContaiter$$3 = new CallInfoContaiter();
    identityMap$$1.put(key$$4, callInfoContaiter$$3);
    callInfoContaiter$$3.mConnectionTime = parcel$$3.readLong();
    callInfoContaiter$$3.conferenceId = parcel$$3.readString();
    callInfoContaiter$$3.mCallInfo = (CallInfo)parcel$$3.readParcelable(CallInfoContaiter$$Parcelable.class.getClassLoader());
    callInfoContaiter$$3.inceptionNumber = parcel$$3.readString();
    callInfoContaiter$$3.ringtoneUri = parcel$$3.readString();
    callInfoContaiter$$3.remoteName = parcel$$3.readString();
    identityMap$$1.put(id$$1, callInfoContaiter$$3);
    return callInfoContaiter$$3;
  }

}
