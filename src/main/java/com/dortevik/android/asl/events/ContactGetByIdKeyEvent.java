/*
 * Pairs a ContactModel with the request id it answers, so a subscriber can ignore results meant
 * for other lookups; both values are stored as given.
 */
package com.dortevik.android.asl.events;

import com.dortevik.android.asl.models.ContactModel;

public class ContactGetByIdKeyEvent {
    private final ContactModel mContact;
    private final String mRequestId;

    public ContactGetByIdKeyEvent(ContactModel contact, String requestId) {
        mContact = contact;
        mRequestId = requestId;
    }

    public ContactModel getContactModel() {
        return mContact;
    }

    public String getRequestId() {
        return mRequestId;
    }
}
