/*
 * Moves a ContactModel and its NumberModel list through an Android Parcel while keeping object
 * identity: each instance is written in full once per IdentityCollection, and after that only as
 * its integer key. writeToParcel and CREATOR each start a fresh IdentityCollection. write passes
 * that same collection on to NumberModel$$Parcelable, so a number that appears several times comes
 * back as one object. read must consume values in exactly the order that write produces them.
 */
package com.dortevik.android.asl.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ContactModel$$Parcelable implements Parcelable, ParcelWrapper<ContactModel> {

	public static final Parcelable.Creator<ContactModel$$Parcelable> CREATOR = new Parcelable.Creator<ContactModel$$Parcelable>() {
		@Override
		public ContactModel$$Parcelable createFromParcel(Parcel parcel) {
			return new ContactModel$$Parcelable(ContactModel$$Parcelable.read(parcel, new IdentityCollection()));
		}

		@Override
		public ContactModel$$Parcelable[] newArray(int size) {
			return new ContactModel$$Parcelable[size];
		}
	}
	;

	private ContactModel contactModel;

	public ContactModel$$Parcelable(ContactModel wrapped) {
		this.contactModel = wrapped;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		write(contactModel, parcel, flags, new IdentityCollection());
	}

	/**
	 * The layout is the identity key, then the number count, then each number, then family name,
	 * ringtone, organization, contact id as a long, lookup key, name and given name. A count of -1
	 * stands for a null list, so null and empty stay distinct after the round trip.
	 */
	public static void write(ContactModel model, Parcel parcel, int flags, IdentityCollection identityCollection) {
		int identity = identityCollection.getKey(model);
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			parcel.writeInt(identityCollection.put(model));
			if (model.mNumbers == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(model.mNumbers.size());
				for (NumberModel numberModel : model.mNumbers) {
					NumberModel$$Parcelable.write(numberModel, parcel, flags, identityCollection);
				}
			}
			parcel.writeString(model.mFamilyName);
			parcel.writeString(model.mRingtoneUriString);
			parcel.writeString(model.mOrganization);
			parcel.writeLong(model.mContactId);
			parcel.writeString(model.mLookUpKey);
			parcel.writeString(model.mName);
			parcel.writeString(model.mGivenName);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public ContactModel getParcel() {
		return contactModel;
	}

	public static ContactModel read(Parcel parcel, IdentityCollection identityCollection) {
		int id = parcel.readInt();
		// An id that is already held returns the stored instance. An id that is still only
		// reserved names an object that is not yet built, and reading stops with
		// ParcelerRuntimeException.
		if (identityCollection.containsKey(id)) {
			if (identityCollection.isReserved(id)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (ContactModel) identityCollection.get(id);
		}
		int key = identityCollection.reserve();

        ContactModel model = new ContactModel();
		
		identityCollection.put(key, model);
		int size = parcel.readInt();
		ArrayList<NumberModel> numbers;
		// A size of 0 gives an empty list; only the negative marker gives null.
		if (size < 0) {
			numbers = null;
		} else {
			numbers = new ArrayList<NumberModel>(size);
			for (int i=0 ; i < size ; i++) {
				numbers.add(NumberModel$$Parcelable.read(parcel, identityCollection));
			}
		}
		model.mNumbers = numbers;
		model.mFamilyName = parcel.readString();
		model.mRingtoneUriString = parcel.readString();
		model.mOrganization = parcel.readString();
		model.mContactId = parcel.readLong();
		model.mLookUpKey = parcel.readString();
		model.mName = parcel.readString();
		model.mGivenName = parcel.readString();
		// Registers the finished model under the id read from the parcel, so any later
		// back-reference to it returns this same instance.
		identityCollection.put(id, model);
		return model;
	}

}
