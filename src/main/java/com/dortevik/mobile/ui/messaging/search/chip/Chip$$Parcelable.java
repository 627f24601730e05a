/*
 * Moves a Chip through an Android Parcel with identity tracking. write gives each chip an identity
 * number and writes its fields only the first time; read rebuilds the chip, or returns the earlier
 * instance when an identity repeats. writeToParcel and CREATOR each start a fresh
 * IdentityCollection, so sharing is tracked only within one parcel operation.
 */
package com.dortevik.mobile.ui.messaging.search.chip;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for Chip. After the identity it writes the number, then the name.
 */
public class Chip$$Parcelable implements Parcelable, ParcelWrapper<com.dortevik.mobile.ui.messaging.search.chip.Chip> {

	private com.dortevik.mobile.ui.messaging.search.chip.Chip chip$$0;

	public Chip$$Parcelable(com.dortevik.mobile.ui.messaging.search.chip.Chip chip$$2) {
		chip$$0 = chip$$2;
	}

	@Override
	public void writeToParcel(Parcel parcel$$0, int flags) {
		write(chip$$0, parcel$$0, flags, new IdentityCollection());
	}

	public static void write(com.dortevik.mobile.ui.messaging.search.chip.Chip chip$$1, Parcel parcel$$1, int flags$$1, IdentityCollection identityCollection$$0) {
		// getKey returns -1 for a chip not yet written with this collection. A known chip costs
		// only its identity int, so a chip reached twice reads back as one instance.
		int identity$$0 = identityCollection$$0.getKey(chip$$1);
		if (identity$$0 != -1) {
			parcel$$1.writeInt(identity$$0);
		} else {
			// put registers the chip and returns its new identity, which is written before the
			// fields so read can register the rebuilt chip under the same key.
			parcel$$1.writeInt(identityCollection$$0.put(chip$$1));
			parcel$$1.writeString(chip$$1.getNumber());
			parcel$$1.writeString(chip$$1.getName());
		}
	}

	@Override
	public com.dortevik.mobile.ui.messaging.search.chip.Chip getParcel() {
		return chip$$0;
	}

	public static com.dortevik.mobile.ui.messaging.search.chip.Chip read(Parcel parcel$$3, IdentityCollection identityCollection$$1) {
		int identity$$1 = parcel$$3.readInt();
		if (identityCollection$$1.containsKey(identity$$1)) {
			// A reserved identity is claimed but its chip is not built yet, so meeting it again
			// means a chip refers back to itself and cannot be rebuilt.
			if (identityCollection$$1.isReserved(identity$$1)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return ((com.dortevik.mobile.ui.messaging.search.chip.Chip) identityCollection$$1.get(identity$$1));
		} else {
			// The reservation holds a slot while the fields are read, so a loop back to this chip
			// hits the reserved check above.
			int reservation$$0 = identityCollection$$1.reserve();
			String string$$0 = parcel$$3.readString();
			String string$$1 = parcel$$3.readString();
			// Built through the @ParcelConstructor, so the instance exists only after both fields
			// are read.
			com.dortevik.mobile.ui.messaging.search.chip.Chip chip$$3 = new com.dortevik.mobile.ui.messaging.search.chip.Chip(string$$0, string$$1);
			identityCollection$$1.put(reservation$$0, chip$$3);
			identityCollection$$1.put(identity$$1, chip$$3);
			return chip$$3;
		}
	}

	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<com.dortevik.mobile.ui.messaging.search.chip.Chip$$Parcelable> CREATOR = new Parcelable.Creator<com.dortevik.mobile.ui.messaging.search.chip.Chip$$Parcelable>() {
		@Override
		public com.dortevik.mobile.ui.messaging.search.chip.Chip$$Parcelable createFromParcel(Parcel parcel$$4) {
			return new com.dortevik.mobile.ui.messaging.search.chip.Chip$$Parcelable(read(parcel$$4, new IdentityCollection()));
		}

		public com.dortevik.mobile.ui.messaging.search.chip.Chip$$Parcelable[] newArray(int size) {
			return new com.dortevik.mobile.ui.messaging.search.chip.Chip$$Parcelable[size];
		}
	};
}
