/*
 * Lets a VoicemailModel travel through an Android Parcel by wrapping it as a Parcelable under the
 * Parceler library's ParcelWrapper contract. writeToParcel and the CREATOR each start a fresh
 * IdentityCollection, then hand off to the static write and read, which move fifteen fields one by
 * one in a fixed order. The identity collection maps each model instance to an int key, so an
 * instance met twice in one pass is written once and afterwards referenced by its key alone. The
 * field order in write and read must stay identical: a Parcel carries no field names, and any
 * mismatch shifts every later value onto the wrong field.
 */
package com.dortevik.android.asl.models.voicemails;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class VoicemailModel$$Parcelable implements Parcelable, ParcelWrapper<VoicemailModel> {
    /**
     * The wrapped model; getParcel hands back this same reference, not a copy.
     */
    private VoicemailModel voicemailModel$$0;
    /**
     * Android rebuilds the wrapper through this CREATOR; each unparcel gets its own empty
     * IdentityCollection, so keys never carry over between separate parcels.
     */
    public static final Parcelable.Creator<VoicemailModel$$Parcelable> CREATOR = new Parcelable.Creator<VoicemailModel$$Parcelable>() {
        public VoicemailModel$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new VoicemailModel$$Parcelable(VoicemailModel$$Parcelable.read(parcel$$2, new IdentityCollection()));
        }

        public VoicemailModel$$Parcelable[] newArray(int size) {
            return new VoicemailModel$$Parcelable[size];
        }
    };

    public VoicemailModel$$Parcelable(VoicemailModel voicemailModel$$2) {
        this.voicemailModel$$0 = voicemailModel$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(this.voicemailModel$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * Always writes one int key first. If the model is already in the collection, that existing
     * key is the whole output. Otherwise put registers the model, and its new key comes before the
     * fields.
     */
    public static void write(VoicemailModel model$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identity$$0) {
        int identity$$1 = identity$$0.getKey(model$$1);
        if(identity$$1 != -1) {
            parcel$$1.writeInt(identity$$1);
        } else {
            parcel$$1.writeInt(identity$$0.put(model$$1));
            parcel$$1.writeLong(model$$1.date);
            parcel$$1.writeString(model$$1.extension);
            parcel$$1.writeString(model$$1.accountLogin);
            parcel$$1.writeString(model$$1.senderLookupKey);
            // Booleans go out as ints, 1 for true and 0 for false; read turns them back with == 1,
            // so only the value 1 means true.
            parcel$$1.writeInt(model$$1.isTranscribed?1:0);
            parcel$$1.writeString(model$$1.senderContactType);
            parcel$$1.writeInt(model$$1.isNew?1:0);
            parcel$$1.writeString(model$$1.remoteNumber);
            parcel$$1.writeString(model$$1.url);
            parcel$$1.writeString(model$$1.duration);
            parcel$$1.writeString(model$$1.visibleSenderName);
            parcel$$1.writeInt(model$$1.id);
            parcel$$1.writeString(model$$1.folderName);
            parcel$$1.writeString(model$$1.voicemailWebId);
            parcel$$1.writeString(model$$1.remoteName);
        }

    }

    public int describeContents() {
        return 0;
    }

    public VoicemailModel getParcel() {
        return this.voicemailModel$$0;
    }

    /**
     * Mirrors write step by step: it reads the key, and if that key is already known it returns
     * the instance built earlier in this pass. It does not read any fields in that case, because
     * write never emitted them for a repeated instance.
     */
    public static VoicemailModel read(Parcel parcel$$3, IdentityCollection identity$$2) {
        int identity$$3 = parcel$$3.readInt();
        //if the object exists in the identity map, return
        if(identity$$2.containsKey(identity$$3)) {
            // A key that is reserved but has no finished instance means the model is still being
            // built, so there is nothing valid to return and the read aborts with
            // ParcelerRuntimeException.
            if(identity$$2.isReserved(identity$$3)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (VoicemailModel)identity$$2.get(identity$$3);
            }
        } else {
            VoicemailModel voicemailModel$$1;
            //reserve next spot in the identity map for the instance to be created
            int reservation$$0 = identity$$2.reserve();
            voicemailModel$$1 = new VoicemailModel();
            //associate instance with reserved spot in the identity map
            identity$$2.put(reservation$$0, voicemailModel$$1);
            voicemailModel$$1.date = parcel$$3.readLong();
            voicemailModel$$1.extension = parcel$$3.readString();
            voicemailModel$$1.accountLogin = parcel$$3.readString();
            voicemailModel$$1.senderLookupKey = parcel$$3.readString();
            voicemailModel$$1.isTranscribed = parcel$$3.readInt() == 1;
            voicemailModel$$1.senderContactType = parcel$$3.readString();
            voicemailModel$$1.isNew = parcel$$3.readInt() == 1;
            voicemailModel$$1.remoteNumber = parcel$$3.readString();
            voicemailModel$$1.url = parcel$$3.readString();
            voicemailModel$$1.duration = parcel$$3.readString();
            voicemailModel$$1.visibleSenderName = parcel$$3.readString();
            voicemailModel$$1.id = parcel$$3.readInt();
            voicemailModel$$1.folderName = parcel$$3.readString();
            voicemailModel$$1.voicemailWebId = parcel$$3.readString();
            voicemailModel$$1.remoteName = parcel$$3.readString();
            // Registers the finished model under the key read from the parcel, the same key write
            // emitted, so later back-references in this pass resolve to this exact object.
            identity$$2.put(identity$$3, voicemailModel$$1);
            return voicemailModel$$1;
        }
    }
}
