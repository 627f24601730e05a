/*
 * Pairs a participant's remote number with its ContactModel; both are fixed at construction, and
 * the contact can be null.
 */
package com.dortevik.mobile.ui.messaging;

import com.dortevik.android.asl.models.ContactModel;

class ThreadParticipant {
    private String mRemoteNumber;
    private ContactModel mContact;

    ThreadParticipant(String remoteNumber, ContactModel contact) {
        mRemoteNumber = remoteNumber;
        mContact = contact;
    }

    public String getRemoteNumber() {
        return mRemoteNumber;
    }

    public ContactModel getContact() {
        return mContact;
    }
}
