package com.dortevik.mobile.utilities.migration;

/**
 * A favorite contact read from the old app's database during migration: the contact's lookup key
 * and id in the phone's address book.
 */
public class TmpFavoriteModel {

    private final String mLookupKey;
    private final long mContactId;

    public TmpFavoriteModel(String lookupKey, long contactId) {
        mLookupKey = lookupKey;
        mContactId = contactId;
    }

    public String getLookupKey() {
        return mLookupKey;
    }

    public long getContactId() {
        return mContactId;
    }
}
