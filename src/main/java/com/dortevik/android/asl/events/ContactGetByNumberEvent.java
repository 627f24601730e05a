/*
 * Carries the contacts found for a phone number together with that number; the list reference is
 * stored and returned without a copy.
 */
package com.dortevik.android.asl.events;

import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.utils.ContactUtils;

import java.util.ArrayList;

public class ContactGetByNumberEvent {
    private final ArrayList<ContactModel> mContactList;
    private final String mPhoneNumber;

    public ContactGetByNumberEvent(ArrayList<ContactModel> contactList, String phoneNumber) {
        mContactList = contactList;
        mPhoneNumber = phoneNumber;
    }

    public ArrayList<ContactModel> getContactModelList() {
        return mContactList;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    /**
     * Delegates the match to ContactUtils.compareNumbers, passing the stored number first, rather
     * than using plain string equality, so a subscriber can check whether the result answers its
     * own lookup.
     */
    public boolean isThisForMe(String phoneNumber) {
        return ContactUtils.compareNumbers(mPhoneNumber, phoneNumber);
    }
}
