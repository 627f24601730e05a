/*
 * Moves one NumberModel through an Android Parcel as an identity key, followed on first sight by
 * its number, label and type. writeToParcel and CREATOR each begin with a fresh
 * IdentityCollection. ContactModel$$Parcelable calls the static write and read with its own
 * collection, so a number repeated inside one contact is stored once and restored as one shared
 * instance.
 */
package com.dortevik.android.asl.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class NumberModel$$Parcelable implements Parcelable, ParcelWrapper<NumberModel> {

	public static final Parcelable.Creator<NumberModel$$Parcelable> CREATOR = new Parcelable.Creator<NumberModel$$Parcelable>() {
		@Override
		public NumberModel$$Parcelable createFromParcel(Parcel parcel) {
			return new NumberModel$$Parcelable(NumberModel$$Parcelable.read(parcel, new IdentityCollection()));
		}

		@Override
		public NumberModel$$Parcelable[] newArray(int size) {
			return new NumberModel$$Parcelable[size];
		}
	}
	;

	private NumberModel numberModel;

	public NumberModel$$Parcelable(NumberModel wrapped) {
		this.numberModel = wrapped;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		write(numberModel, parcel, flags, new IdentityCollection());
	}

	public static void write(NumberModel model, Parcel parcel, int flags, IdentityCollection identityCollection) {
		int identity = identityCollection.getKey(model);
		// An instance that is already recorded writes only its key, so a second occurrence of the
		// same NumberModel costs one four-byte int.
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			parcel.writeInt(identityCollection.put(model));
			parcel.writeString(model.mNumber);
			parcel.writeString(model.mLabel);
			parcel.writeInt(model.mType);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public NumberModel getParcel() {
		return numberModel;
	}

	public static NumberModel read(Parcel parcel, IdentityCollection identityCollection) {
		int id = parcel.readInt();
		// A key seen before returns the recorded instance. A key that is still reserved but not
		// yet built aborts with ParcelerRuntimeException.
		if (identityCollection.containsKey(id)) {
			if (identityCollection.isReserved(id)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (NumberModel) identityCollection.get(id);
		}
		int key = identityCollection.reserve();
        NumberModel model = new NumberModel();
		identityCollection.put(key, model);
		// Fields are read in the order write emits them: number, label, type.
		model.mNumber = parcel.readString();
		model.mLabel = parcel.readString();
		model.mType = parcel.readInt();
		identityCollection.put(id, model);
		return model;
	}

}
