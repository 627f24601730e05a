/*
 * Carries a list of favorite ContactModel entries; the list reference passed in is stored and
 * returned as is, without a copy.
 */
package com.dortevik.android.asl.events;

import com.dortevik.android.asl.models.ContactModel;

import java.util.ArrayList;

public class ContactGetFavoritesEvent {
    private final ArrayList<ContactModel> mContactList;

    public ContactGetFavoritesEvent(ArrayList<ContactModel> contactList) {
        mContactList = contactList;
    }

    public ArrayList<ContactModel> getContactModelList() {
        return mContactList;
    }
}
