package com.dortevik.mobile.models;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * UI model for a contact.
 */
public class Contact {

    /** Contact ID. */
    private long mId;

    /**
     * A text string which uniquely identifies a contact record. To obtain a LOOKUP_KEY value, do
     * one of the following: - Retrieve a Contacts.CONTENT_LOOKUP_URI row; the LOOKUP_KEY column
     * contains this value. - Retrieve a Contacts.CONTENT_URI row; the Contacts#LOOKUP_KEY
     * constant contains this value. - Retrieve a ContactsContract.Data.CONTENT_URI row; the
     * ContactsContract.Data#LOOKUP_KEY constant contains this value.
     */
    private String mLookUpKey;

    /** Contact name. */
    private String mName;

    /** Display order string. */
    private String mSortKey;

    /** Contact's organization. */
    private String mOrganization;

    /** Phone numbers associated with the contact. */
    private ArrayList<Number> mNumbers;

    /**
     * @return ID of the contact
     */
    public long getId() {
        return mId;
    }

    /**
     * @return LookUp key of the contact, empty string if null
     */
    public String getLookUpKey() {
        return mLookUpKey == null ? "" : mLookUpKey;
    }

    /**
     * @return Name of the contact, empty string if null
     */
    public String getName() {
        return mName == null ? "" : mName;
    }

    /**
     * @return Sort key of the contact, "#" if null
     */
    public String getSortKey() {
        // Contacts with no sort key are grouped under "#".
        return mSortKey == null ? "#" : mSortKey;
    }

    /**
     * @return Organization of the contact or null
     */
    public String getOrganization() {
        return mOrganization;
    }

    /**
     * @return List of contact's numbers.
     */
    public ArrayList<Number> getNumbers() {
        // Returns the stored list itself, so changes made by the caller alter this contact's
        // equality and hash.
        return mNumbers;
    }

    public void setId(final long id) {
        mId = id;
    }

    public void setLookUpKey(final String lookUpKey) {
        mLookUpKey = lookUpKey;
    }

    public void setName(final String name) {
        mName = name;
    }

    public void setSortKey(final String sortKey) {
        mSortKey = sortKey;
    }

    public void setOrganization(final String organization) {
        mOrganization = organization;
    }

    public void setNumbers(final ArrayList<Number> numbers) {
        // Keeps the given list reference rather than a copy.
        mNumbers = numbers;
    }

    /**
     * TextUtils.equals treats two null strings as equal. A null numbers list on either side makes
     * two distinct instances unequal.
     */
    @Override
    public boolean equals(final Object contactObj) {
        if (contactObj == null) {
            return false;
        } else if (contactObj == this) {
            return true;
        } else if (getClass() != contactObj.getClass()) {
            return false;
        }

        final Contact contact = (Contact) contactObj;

        return mId == contact.mId
                && TextUtils.equals(mLookUpKey, contact.mLookUpKey)
                && TextUtils.equals(mName, contact.mName)
                && TextUtils.equals(mSortKey, contact.mSortKey)
                && TextUtils.equals(mOrganization, contact.mOrganization)
                && mNumbers != null && contact.mNumbers != null
                && mNumbers.equals(contact.mNumbers);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits the way Long.hashCode does. For example, id 5 gives 31
        // + 5 = 36, and later fields multiply by 31.
        int hash = 31 + (int) (mId ^ (mId >>> 32));

        hash = 31 * hash + (mLookUpKey == null ? 0 : mLookUpKey.hashCode());
        hash = 31 * hash + (mName == null ? 0 : mName.hashCode());
        hash = 31 * hash + (mSortKey == null ? 0 : mSortKey.hashCode());
        hash = 31 * hash + (mOrganization == null ? 0 : mOrganization.hashCode());
        hash = 31 * hash + (mNumbers == null ? 0 : mNumbers.hashCode());

        return hash;
    }
}
