/*
 * Holds one contact gathered across its numbers: names, organization, ringtone, the contact id and
 * lookup key that identify it, and a list of NumberModel entries. The getters for name, lookup key
 * and organization turn null into "". getVisibleName picks a display name from the name fields.
 * Sorting groups contacts by the uppercased first letter of the name and puts letters ahead of the
 * "#" bucket. Fields are package-private so ContactModel$$Parcelable reads and writes them
 * directly.
 */
package com.dortevik.android.asl.models;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.parceler.Parcel;

@Parcel
/**
 * Model related to aggregated contact and not related to any specific number
 */
public class ContactModel implements Comparable<ContactModel> {

    /**
     * Starts empty rather than null, although setNumbers or a parcel round trip can still store
     * null.
     */
    ArrayList<NumberModel> mNumbers = new ArrayList<>();

    String mName = "";

    String mGivenName = "";

    String mFamilyName = "";


    String mOrganization;

    String mRingtoneUriString;

    long mContactId;

    String mLookUpKey;

    public ContactModel() {
    }

    /**
     * Copies the base contact's identity and names but holds only the given number, in a new
     * mutable list. Values pass through getters, so a null lookup key, name or organization
     * becomes "".
     */
    public ContactModel(ContactModel baseContact, NumberModel number) {
        mContactId = baseContact.getContactId();
        mLookUpKey = baseContact.getLookupKey();

        mOrganization = baseContact.getOrganization();
        mRingtoneUriString = baseContact.getRingtone();
        mNumbers = new ArrayList<>(Collections.singletonList(number));
        mName = baseContact.getName();
        mGivenName = baseContact.getGivenName();
        mFamilyName = baseContact.getFamilyName();
    }

    /**
     * Uses the same string both as the name and as the single PHONE number.
     */
    public ContactModel(String name) {
        mName = name;
        NumberModel number = new NumberModel();
        number.setNumber(name);
        number.setType(NumberModel.PHONE);
        mNumbers.add(number);
    }

    public void setIdentifier(ContactIdentifier contactIdentifier) {
        mContactId = contactIdentifier.getContactId();
        mLookUpKey = contactIdentifier.getLookUpKey();
    }

    public long getContactId() {
        return mContactId;
    }

    public void setContactId(long id) {
        mContactId = id;
    }

    public String getLookupKey() {
        return mLookUpKey == null ? "" : mLookUpKey;
    }

    public void setLookupKey(String lookupKey) {
        mLookUpKey = lookupKey;
    }

    public String getName() {
        return mName == null ? "" : mName;
    }

    /**
     * Prefers the given name, then the family name, then the full name. For example, given "" and
     * family "Smith" yields "Smith". getName never returns null, so this method never does either.
     */
    public String getVisibleName() {
        String visibleName;

        if (TextUtils.isEmpty(getGivenName())) {
            visibleName = getFamilyName();
        } else {
            visibleName = getGivenName();
        }

        if (TextUtils.isEmpty(visibleName)) {
            visibleName = getName();
        }

        return visibleName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getOrganization() {
        return mOrganization == null ? "" : mOrganization;
    }

    public void setOrganization(String organization) {
        mOrganization = organization;
    }

    public ArrayList<NumberModel> getNumbers() {
        return mNumbers;
    }

    public void setNumbers(ArrayList<NumberModel> numbers) {
        mNumbers = numbers;
    }

    public String getGivenName() {
        return mGivenName;
    }

    public void setGivenName(String givenName) {
        mGivenName = givenName;
    }

    public String getFamilyName() {
        return mFamilyName;
    }

    public void setFamilyName(String mFamilyName) {
        this.mFamilyName = mFamilyName;
    }


    public String getRingtone() {
        return mRingtoneUriString;
    }

    public void setRingtone(String mRingtoneUriString) {
        this.mRingtoneUriString = mRingtoneUriString;
    }

    /**
     * Only the first character counts: "anna" gives "A", while "", null or "3Com" gives "#".
     */
    public String getSortKey() {
        if (!TextUtils.isEmpty(mName)) {
            char first = mName.charAt(0);

            if (Character.isLetter(first)) {
                return String.valueOf(first).toUpperCase();
            }
        }

        return "#";
    }

    /**
     * Contacts with the same initial compare equal, so a stable sort keeps their existing order
     * within each letter.
     */
    @Override
    public int compareTo(ContactModel another) {
        String currentName = getSortKey();
        String anotherName = another.getSortKey();

        boolean currentIsNotLetter = "#".equals(currentName);
        boolean anotherIsNotLetter = "#".equals(anotherName);

        if (!currentIsNotLetter && anotherIsNotLetter) {
            return -1;
        } else if (currentIsNotLetter && !anotherIsNotLetter) {
            return 1;
        }

        return (currentName.compareTo(anotherName));
    }

}
