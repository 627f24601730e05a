/*
 * Converts an AddPeopleState to Parcel data and back. The static write emits an identity handle,
 * the confirm flag as 1 or 0, and then the existing-contacts map. The map goes out as its size, or
 * -1 for null, followed by key and contact pairs. The static read consumes that same sequence and
 * rebuilds the state through its constructor. Both directions share one IdentityCollection with
 * the ContactModel reader and writer, so an object met twice in one parcel is written once and
 * read back as one instance.
 */
package com.dortevik.mobile.ui.messaging.conversation.state;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.models.ContactModel$$Parcelable;

import java.util.HashMap;
import java.util.Map;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.MapsUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AddPeopleState$$Parcelable implements Parcelable, ParcelWrapper<AddPeopleState> {

  private AddPeopleState addPeopleState;

  public static final Parcelable.Creator<AddPeopleState$$Parcelable> CREATOR = new Parcelable.Creator<AddPeopleState$$Parcelable>() {
    @Override
    public AddPeopleState$$Parcelable createFromParcel(Parcel parcel) {
      // A fresh identity collection for each top-level unparcel means handles only refer to
      // objects inside this one parcel.
      return new AddPeopleState$$Parcelable(AddPeopleState$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public AddPeopleState$$Parcelable[] newArray(int size) {
      return new AddPeopleState$$Parcelable[size];
    }
  };

  public AddPeopleState$$Parcelable(AddPeopleState addPeopleState) {
    this.addPeopleState = addPeopleState;
  }

  public static AddPeopleState read(Parcel parcel, IdentityCollection identityMap) {
    int handle = parcel.readInt();
    // A known handle is a back-reference to a state already read from this parcel, and no field
    // data follows it.
    if (identityMap.containsKey(handle)) {
      if (identityMap.isReserved(handle)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }

      return (AddPeopleState) identityMap.get(handle);
    }

    // Reserving the slot before the contacts are read lets a nested reference back to this state
    // be detected as a loop instead of recursing.
    int index = identityMap.reserve();

    boolean isConfirmEnabled = (parcel.readInt() == 1);
    Map<String, ContactModel> existingContacts = null;
    // A negative size marks a null map
    int contactCount = parcel.readInt();
    if (contactCount >= 0) {
      existingContacts = new HashMap<>(MapsUtil.initialHashMapCapacity(contactCount));

      for (int i = 0; i < contactCount; i++) {
        String key = parcel.readString();
        ContactModel value = ContactModel$$Parcelable.read(parcel, identityMap);
        existingContacts.put(key, value);
      }
    }
    AddPeopleState state = new AddPeopleState(isConfirmEnabled, existingContacts);
    identityMap.put(index, state);
    identityMap.put(handle, state);
    return state;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(addPeopleState, parcel, flags, new IdentityCollection());
  }

  public static void write(AddPeopleState addPeopleState, Parcel parcel, int flags, IdentityCollection identityMap) {
    int handle = identityMap.getKey(addPeopleState);
    if (handle != -1) {
      parcel.writeInt(handle);
    } else {
      // An unseen state is registered before its fields are written, so any later reference to it
      // writes only its handle.
      parcel.writeInt(identityMap.put(addPeopleState));
      // The flag is declared in BaseNewConversationState, so it is fetched reflectively from that
      // class, and these field name strings must match the declared fields.
      parcel.writeInt(InjectionUtil.getField(boolean.class, BaseNewConversationState.class, addPeopleState, "mIsConfirmEnabled") ? 1 : 0);
      if (InjectionUtil.getField(new InjectionUtil.GenericType<Map<String, ContactModel>>(), AddPeopleState.class, addPeopleState, "mExistingContacts") == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<Map<String, ContactModel>>(), AddPeopleState.class, addPeopleState, "mExistingContacts").size());
        for (Map.Entry<String, ContactModel> entry : InjectionUtil.getField(new InjectionUtil.GenericType<Map<String, ContactModel>>(), AddPeopleState.class, addPeopleState, "mExistingContacts").entrySet()) {
          parcel.writeString(entry.getKey());
          ContactModel$$Parcelable.write(entry.getValue(), parcel, flags, identityMap);
        }
      }
    }
  }

  @Override
  public AddPeopleState getParcel() {
    return addPeopleState;
  }
}
