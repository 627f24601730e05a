/*
 * Parcels a NewGroupConversationState as an identity key followed by the confirm flag from
 * BaseNewConversationState. write reads the private flag by reflection. read passes the decoded
 * flag to the annotated constructor, so no field is set after construction, and it returns an
 * already-seen instance when the key repeats. CREATOR and writeToParcel give each top-level
 * operation its own IdentityCollection.
 */
package com.dortevik.mobile.ui.messaging.conversation.state;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class NewGroupConversationState$$Parcelable implements Parcelable, ParcelWrapper<com.dortevik.mobile.ui.messaging.conversation.state.NewGroupConversationState> {

	private com.dortevik.mobile.ui.messaging.conversation.state.NewGroupConversationState newGroupConversationState$$0;

	public NewGroupConversationState$$Parcelable(com.dortevik.mobile.ui.messaging.conversation.state.NewGroupConversationState newGroupConversationState$$2) {
		newGroupConversationState$$0 = newGroupConversationState$$2;
	}

	@Override
	public void writeToParcel(Parcel parcel$$0, int flags) {
		// The fresh identity collection keeps back-references local to this parcel.
		write(newGroupConversationState$$0, parcel$$0, flags, new IdentityCollection());
	}

	public static void write(com.dortevik.mobile.ui.messaging.conversation.state.NewGroupConversationState newGroupConversationState$$1, Parcel parcel$$1, int flags$$1, IdentityCollection identityCollection$$0) {
		// -1 means this instance has not been written into this collection yet.
		int identity$$0 = identityCollection$$0.getKey(newGroupConversationState$$1);
		if (identity$$0 != -1) {
			parcel$$1.writeInt(identity$$0);
		} else {
			parcel$$1.writeInt(identityCollection$$0.put(newGroupConversationState$$1));
			// The flag lives in BaseNewConversationState, so the reflective lookup names that
			// class. It is written as 1 for true and 0 for false.
			parcel$$1.writeInt((((boolean) InjectionUtil.getField(boolean.class, BaseNewConversationState.class, newGroupConversationState$$1, "mIsConfirmEnabled")) ? 1 : 0));
		}
	}

	@Override
	public com.dortevik.mobile.ui.messaging.conversation.state.NewGroupConversationState getParcel() {
		return newGroupConversationState$$0;
	}

	public static com.dortevik.mobile.ui.messaging.conversation.state.NewGroupConversationState read(Parcel parcel$$3, IdentityCollection identityCollection$$1) {
		int identity$$1 = parcel$$3.readInt();
		if (identityCollection$$1.containsKey(identity$$1)) {
			// A key that is reserved but not yet filled means the instance referenced itself
			// during the read, which cannot be resolved.
			if (identityCollection$$1.isReserved(identity$$1)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return ((com.dortevik.mobile.ui.messaging.conversation.state.NewGroupConversationState) identityCollection$$1.get(identity$$1));
		} else {
			// The slot is reserved before the flag is read, matching the layout used by the other
			// wrappers.
			int reservation$$0 = identityCollection$$1.reserve();
			boolean boolean$$0;
			boolean$$0 = parcel$$3.readInt() == 1;
			// The flag must be read before construction because it goes into the constructor. Only
			// the int 1 gives true.
			com.dortevik.mobile.ui.messaging.conversation.state.NewGroupConversationState newGroupConversationState$$3 = new com.dortevik.mobile.ui.messaging.conversation.state.NewGroupConversationState(boolean$$0);
			identityCollection$$1.put(reservation$$0, newGroupConversationState$$3);
			// The object is stored under both the reservation and the parcel's key, so repeated
			// keys resolve to this object.
			identityCollection$$1.put(identity$$1, newGroupConversationState$$3);
			return newGroupConversationState$$3;
		}
	}

	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	public static final Parcelable.Creator<com.dortevik.mobile.ui.messaging.conversation.state.NewGroupConversationState$$Parcelable> CREATOR = new Parcelable.Creator<com.dortevik.mobile.ui.messaging.conversation.state.NewGroupConversationState$$Parcelable>() {
		@Override
		public com.dortevik.mobile.ui.messaging.conversation.state.NewGroupConversationState$$Parcelable createFromParcel(Parcel parcel$$4) {
			return new com.dortevik.mobile.ui.messaging.conversation.state.NewGroupConversationState$$Parcelable(read(parcel$$4, new IdentityCollection()));
		}

		public com.dortevik.mobile.ui.messaging.conversation.state.NewGroupConversationState$$Parcelable[] newArray(int size) {
			return new com.dortevik.mobile.ui.messaging.conversation.state.NewGroupConversationState$$Parcelable[size];
		}
	};
}
