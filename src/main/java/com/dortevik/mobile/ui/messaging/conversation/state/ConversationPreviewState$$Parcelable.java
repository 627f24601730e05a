/*
 * Converts a ConversationPreviewState to Parcel data and back. The static write emits an identity
 * handle, then the contacts map as a size or -1 followed by key and contact pairs, and then the
 * message-focus flag as 1 or 0. The static read must consume fields in exactly that order and
 * passes them to the constructor. Contacts go through ContactModel's own reader and writer with
 * the same IdentityCollection, so shared contact objects keep their identity across the round
 * trip.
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

public class ConversationPreviewState$$Parcelable implements Parcelable, ParcelWrapper<ConversationPreviewState> {

  private ConversationPreviewState conversationPreviewState;

  public static final Parcelable.Creator<ConversationPreviewState$$Parcelable> CREATOR = new Parcelable.Creator<ConversationPreviewState$$Parcelable>() {
    @Override
    public ConversationPreviewState$$Parcelable createFromParcel(Parcel parcel) {
      // Each call starts a new identity collection, so handles are resolved only within this
      // parcel.
      return new ConversationPreviewState$$Parcelable(ConversationPreviewState$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public ConversationPreviewState$$Parcelable[] newArray(int size) {
      return new ConversationPreviewState$$Parcelable[size];
    }
  };

  public ConversationPreviewState$$Parcelable(ConversationPreviewState conversationPreviewState) {
    this.conversationPreviewState = conversationPreviewState;
  }

  public static ConversationPreviewState read(Parcel parcel, IdentityCollection identityMap) {
    int handle = parcel.readInt();
    if (identityMap.containsKey(handle)) {
      // A reserved handle belongs to a state whose fields are still being read, and returning it
      // would hand out an object that does not exist yet.
      if (identityMap.isReserved(handle)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }

      return (ConversationPreviewState) identityMap.get(handle);
    }

    int index = identityMap.reserve();

    Map<String, ContactModel> contacts = null;
    // A negative size marks a null map
    int contactCount = parcel.readInt();
    if (contactCount >= 0) {
      contacts = new HashMap<>(MapsUtil.initialHashMapCapacity(contactCount));

      for (int i = 0; i < contactCount; i++) {
        String key = parcel.readString();
        ContactModel value = ContactModel$$Parcelable.read(parcel, identityMap);
        contacts.put(key, value);
      }
    }
    // The flag is read only after every map pair, since write emits it last.
    boolean isRequestMsgFocus = (parcel.readInt() == 1);
    ConversationPreviewState state = new ConversationPreviewState(contacts, isRequestMsgFocus);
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
    write(conversationPreviewState, parcel, flags, new IdentityCollection());
  }

  public static void write(ConversationPreviewState conversationPreviewState, Parcel parcel, int flags, IdentityCollection identityMap) {
    int handle = identityMap.getKey(conversationPreviewState);
    if (handle != -1) {
      parcel.writeInt(handle);
    } else {
      // Registering the state before writing the map means a repeated reference to it inside the
      // contacts would write just this handle.
      parcel.writeInt(identityMap.put(conversationPreviewState));
      if (InjectionUtil.getField(new InjectionUtil.GenericType<Map<String, ContactModel>>(), ConversationPreviewState.class, conversationPreviewState, "mContacts") == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<Map<String, ContactModel>>(), ConversationPreviewState.class, conversationPreviewState, "mContacts").size());
        for (Map.Entry<String, ContactModel> entry : InjectionUtil.getField(new InjectionUtil.GenericType<Map<String, ContactModel>>(), ConversationPreviewState.class, conversationPreviewState, "mContacts").entrySet()) {
          parcel.writeString(entry.getKey());
          // With two keys mapped to the same ContactModel, the first pair writes the contact in
          // full and the second writes only its handle, and read then puts one instance under both
          // keys.
          ContactModel$$Parcelable.write(entry.getValue(), parcel, flags, identityMap);
        }
      }
      // The field is read reflectively by name, so renaming mIsRequestMsgFocus must be matched
      // here.
      parcel.writeInt(InjectionUtil.getField(boolean.class, ConversationPreviewState.class, conversationPreviewState, "mIsRequestMsgFocus") ? 1 : 0);
    }
  }

  @Override
  public ConversationPreviewState getParcel() {
    return conversationPreviewState;
  }
}
