/*
 * Flattens a ConversationViewState into an Android Parcel and rebuilds it, using Parceler's
 * IdentityCollection so each instance is written once and later references become back-references.
 * write emits an identity key, then the contacts map, the notification type and the focus flag,
 * reading the private fields by name through InjectionUtil. read consumes the same sequence in the
 * same order and builds the state through its three-argument constructor. CREATOR and
 * writeToParcel are the Android entry points, and each starts a fresh identity collection.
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

public class ConversationViewState$$Parcelable implements Parcelable, ParcelWrapper<com.dortevik.mobile.ui.messaging.conversation.state.ConversationViewState> {

	private com.dortevik.mobile.ui.messaging.conversation.state.ConversationViewState conversationViewState$$0;

	public ConversationViewState$$Parcelable(com.dortevik.mobile.ui.messaging.conversation.state.ConversationViewState conversationViewState$$2) {
		conversationViewState$$0 = conversationViewState$$2;
	}

	@Override
	public void writeToParcel(Parcel parcel$$0, int flags) {
		// A new IdentityCollection per top-level write means back-references only resolve within
		// this one parcel.
		write(conversationViewState$$0, parcel$$0, flags, new IdentityCollection());
	}

	public static void write(com.dortevik.mobile.ui.messaging.conversation.state.ConversationViewState conversationViewState$$1, Parcel parcel$$1, int flags$$1, IdentityCollection identityCollection$$0) {
		// getKey returns -1 when this instance has not yet been written into this collection.
		int identity$$0 = identityCollection$$0.getKey(conversationViewState$$1);
		if (identity$$0 != -1) {
			// The instance was already written, so only its key is emitted and read hands back the
			// cached object.
			parcel$$1.writeInt(identity$$0);
		} else {
			// The key is registered before the fields are written, so any repeat of this instance
			// further on becomes a bare key.
			parcel$$1.writeInt(identityCollection$$0.put(conversationViewState$$1));
			// A null map is written as size -1. read treats any negative size as null, which keeps
			// null distinct from an empty map.
			if (InjectionUtil.getField(new InjectionUtil.GenericType<java.util.Map<java.lang.String, com.dortevik.android.asl.models.ContactModel>>(), ConversationViewState.class, conversationViewState$$1, "mContacts") == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<java.util.Map<java.lang.String, com.dortevik.android.asl.models.ContactModel>>(), ConversationViewState.class, conversationViewState$$1, "mContacts").size());
				// Each entry is a key string followed by its contact, and the shared identity
				// collection is passed down. For example, two contacts produce id, 2, key,
				// contact, key, contact, then the notification type and the flag.
				for (java.util.Map.Entry<java.lang.String, com.dortevik.android.asl.models.ContactModel> field$$2 : InjectionUtil.getField(new InjectionUtil.GenericType<java.util.Map<java.lang.String, com.dortevik.android.asl.models.ContactModel>>(), ConversationViewState.class, conversationViewState$$1, "mContacts").entrySet()) {
					parcel$$1.writeString(((String) field$$2.getKey()));
					ContactModel$$Parcelable.write(((ContactModel) field$$2.getValue()), parcel$$1, flags$$1, identityCollection$$0);
				}
			}
			parcel$$1.writeString(((String) InjectionUtil.getField(java.lang.String.class, ConversationViewState.class, conversationViewState$$1, "mNotificationType")));
			// The boolean travels as an int, 1 for true and 0 for false.
			parcel$$1.writeInt((((boolean) InjectionUtil.getField(boolean.class, ConversationViewState.class, conversationViewState$$1, "mIsRequestMsgFocus")) ? 1 : 0));
		}
	}

	@Override
	public com.dortevik.mobile.ui.messaging.conversation.state.ConversationViewState getParcel() {
		return conversationViewState$$0;
	}

	/**
	 * The fields must be consumed in exactly the order write emits them. Reordering either method
	 * misaligns every value after the change.
	 */
	public static com.dortevik.mobile.ui.messaging.conversation.state.ConversationViewState read(Parcel parcel$$3, IdentityCollection identityCollection$$1) {
		int identity$$1 = parcel$$3.readInt();
		if (identityCollection$$1.containsKey(identity$$1)) {
			// A reserved key means this instance is still being built and has been referenced from
			// inside its own fields. The constructor needs every field first, so the loop cannot
			// be resolved.
			if (identityCollection$$1.isReserved(identity$$1)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return ((com.dortevik.mobile.ui.messaging.conversation.state.ConversationViewState) identityCollection$$1.get(identity$$1));
		} else {
			// The slot is reserved before the nested reads so that a self-reference is detected
			// rather than read as unknown.
			int reservation$$0 = identityCollection$$1.reserve();
			Map<java.lang.String, com.dortevik.android.asl.models.ContactModel> map$$0;
			int _size$$0 = parcel$$3.readInt();
			if (_size$$0 < 0) {
				map$$0 = null;
			} else {
				// The map is presized from the stored count, so filling it does not trigger a
				// rehash.
				map$$0 = new HashMap<java.lang.String, com.dortevik.android.asl.models.ContactModel>(MapsUtil.initialHashMapCapacity(_size$$0));
				for (int _i$$0 = 0; _i$$0 < _size$$0; _i$$0++) {
					String key$$0;
					ContactModel value$$0;
					key$$0 = parcel$$3.readString();
					value$$0 = ContactModel$$Parcelable.read(parcel$$3, identityCollection$$1);
					map$$0.put(key$$0, value$$0);
				}
			}
			java.lang.String string$$0;
			boolean boolean$$0;
			string$$0 = parcel$$3.readString();
			// Only the value 1 reads as true; any other int gives false.
			boolean$$0 = parcel$$3.readInt() == 1;
			// The constructor arguments follow the write order: map, notification type, focus
			// flag.
			com.dortevik.mobile.ui.messaging.conversation.state.ConversationViewState conversationViewState$$3 = new com.dortevik.mobile.ui.messaging.conversation.state.ConversationViewState(map$$0, string$$0, boolean$$0);
			identityCollection$$1.put(reservation$$0, conversationViewState$$3);
			// The object is stored under the parcel's own key so later back-references to it
			// resolve to this instance.
			identityCollection$$1.put(identity$$1, conversationViewState$$3);
			return conversationViewState$$3;
		}
	}

	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	public static final Parcelable.Creator<com.dortevik.mobile.ui.messaging.conversation.state.ConversationViewState$$Parcelable> CREATOR = new Parcelable.Creator<com.dortevik.mobile.ui.messaging.conversation.state.ConversationViewState$$Parcelable>() {
		@Override
		public com.dortevik.mobile.ui.messaging.conversation.state.ConversationViewState$$Parcelable createFromParcel(Parcel parcel$$4) {
			// Each top-level read starts with an empty identity collection, matching
			// writeToParcel.
			return new com.dortevik.mobile.ui.messaging.conversation.state.ConversationViewState$$Parcelable(read(parcel$$4, new IdentityCollection()));
		}

		public com.dortevik.mobile.ui.messaging.conversation.state.ConversationViewState$$Parcelable[] newArray(int size) {
			return new com.dortevik.mobile.ui.messaging.conversation.state.ConversationViewState$$Parcelable[size];
		}
	};
}
