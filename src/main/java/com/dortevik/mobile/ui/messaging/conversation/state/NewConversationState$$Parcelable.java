/*
 * Parcels a NewConversationState, whose only stored value is the confirm flag declared in
 * BaseNewConversationState. write emits an identity key and then the flag as an int. read either
 * returns an instance already seen under that key or builds a new one with the no-argument
 * constructor, then sets the flag by reflection. CREATOR and writeToParcel start a fresh
 * IdentityCollection per top-level operation.
 */
package com.dortevik.mobile.ui.messaging.conversation.state;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class NewConversationState$$Parcelable implements Parcelable, ParcelWrapper<com.dortevik.mobile.ui.messaging.conversation.state.NewConversationState> {

	private com.dortevik.mobile.ui.messaging.conversation.state.NewConversationState newConversationState$$0;

	public NewConversationState$$Parcelable(com.dortevik.mobile.ui.messaging.conversation.state.NewConversationState newConversationState$$2) {
		newConversationState$$0 = newConversationState$$2;
	}

	@Override
	public void writeToParcel(Parcel parcel$$0, int flags) {
		// The fresh identity collection limits back-references to this single parcel.
		write(newConversationState$$0, parcel$$0, flags, new IdentityCollection());
	}

	public static void write(com.dortevik.mobile.ui.messaging.conversation.state.NewConversationState newConversationState$$1, Parcel parcel$$1, int flags$$1, IdentityCollection identityCollection$$0) {
		// -1 means this instance has not been written into this collection yet.
		int identity$$0 = identityCollection$$0.getKey(newConversationState$$1);
		if (identity$$0 != -1) {
			parcel$$1.writeInt(identity$$0);
		} else {
			parcel$$1.writeInt(identityCollection$$0.put(newConversationState$$1));
			// The field is declared in BaseNewConversationState, so the reflective lookup names
			// that class rather than the subclass.
			parcel$$1.writeInt((((boolean) InjectionUtil.getField(boolean.class, BaseNewConversationState.class, newConversationState$$1, "mIsConfirmEnabled")) ? 1 : 0));
		}
	}

	@Override
	public com.dortevik.mobile.ui.messaging.conversation.state.NewConversationState getParcel() {
		return newConversationState$$0;
	}

	public static com.dortevik.mobile.ui.messaging.conversation.state.NewConversationState read(Parcel parcel$$3, IdentityCollection identityCollection$$1) {
		int identity$$1 = parcel$$3.readInt();
		if (identityCollection$$1.containsKey(identity$$1)) {
			// A reserved key still awaiting an object signals an instance loop, which aborts the
			// read.
			if (identityCollection$$1.isReserved(identity$$1)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return ((com.dortevik.mobile.ui.messaging.conversation.state.NewConversationState) identityCollection$$1.get(identity$$1));
		} else {
			int reservation$$0 = identityCollection$$1.reserve();
			// The no-argument constructor sets the flag to false, and the parcelled value
			// overwrites it a few lines later.
			com.dortevik.mobile.ui.messaging.conversation.state.NewConversationState newConversationState$$3 = new com.dortevik.mobile.ui.messaging.conversation.state.NewConversationState();
			// Because the object exists before its field is read, it is stored under the
			// reservation at once rather than after the reads.
			identityCollection$$1.put(reservation$$0, newConversationState$$3);
			boolean boolean$$0;
			boolean$$0 = parcel$$3.readInt() == 1;
			// The parcelled flag is written straight into the base-class field, since no
			// constructor accepts it. Only the int 1 gives true.
			InjectionUtil.setField(BaseNewConversationState.class, newConversationState$$3, "mIsConfirmEnabled", ((boolean) boolean$$0));
			// The object is also stored under the parcel's key so later back-references resolve to
			// it.
			identityCollection$$1.put(identity$$1, newConversationState$$3);
			return newConversationState$$3;
		}
	}

	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	public static final Parcelable.Creator<com.dortevik.mobile.ui.messaging.conversation.state.NewConversationState$$Parcelable> CREATOR = new Parcelable.Creator<com.dortevik.mobile.ui.messaging.conversation.state.NewConversationState$$Parcelable>() {
		@Override
		public com.dortevik.mobile.ui.messaging.conversation.state.NewConversationState$$Parcelable createFromParcel(Parcel parcel$$4) {
			return new com.dortevik.mobile.ui.messaging.conversation.state.NewConversationState$$Parcelable(read(parcel$$4, new IdentityCollection()));
		}

		public com.dortevik.mobile.ui.messaging.conversation.state.NewConversationState$$Parcelable[] newArray(int size) {
			return new com.dortevik.mobile.ui.messaging.conversation.state.NewConversationState$$Parcelable[size];
		}
	};
}
