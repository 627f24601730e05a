package com.dortevik.mobile.models;

import android.text.TextUtils;

/**
 * UI model for one number of a contact: a phone number or an e-mail address.
 */
public class Number {

    /** 0 for a phone number, 1 for an e-mail address. */
    private final int mType;

    /** The number or address itself. */
    private String mNumber;

    /** Label of the number, e.g. "Home" or "Office". */
    private String mPhoneType;

    /**
     * @param type 0 for a phone number, 1 for an e-mail address
     */
    public Number(final int type) {
        mType = type;
    }

    /**
     * @param number the number or address
     */
    public void setNumber(final String number) {
        mNumber = number;
    }

    /**
     * @param phoneType label of the number
     */
    public void setPhoneType(final String phoneType) {
        mPhoneType = phoneType;
    }

    /**
     * Two numbers are equal when type, number and label are equal (Contact compares its lists of
     * numbers this way).
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof Number)) return false;
        final Number number = (Number) o;
        return mType == number.mType
                && TextUtils.equals(mNumber, number.mNumber)
                && TextUtils.equals(mPhoneType, number.mPhoneType);
    }

    @Override
    public int hashCode() {
        int hash = mType;
        hash = 31 * hash + (mNumber == null ? 0 : mNumber.hashCode());
        hash = 31 * hash + (mPhoneType == null ? 0 : mPhoneType.hashCode());
        return hash;
    }
}
