/*
 * Carries two contact lists in one event: the favorites and the full contact list.
 */
package com.dortevik.android.asl.events;

import com.dortevik.android.asl.models.ContactModel;

import java.util.ArrayList;

public class ContactsWithFavoritesReceivedEvent {
    private final ArrayList<ContactModel> mContactList;
    private final ArrayList<ContactModel> mFavoriteList;

    /**
     * Takes the favorites list first and the full list second, so callers must keep this argument
     * order; swapping them would swap what the two getters return.
     */
    public ContactsWithFavoritesReceivedEvent(ArrayList<ContactModel> favoriteList,
            ArrayList<ContactModel> contactList) {
        mFavoriteList = favoriteList;
        mContactList = contactList;
    }

    public ArrayList<ContactModel> getFavoriteList() {
        return mFavoriteList;
    }

    public ArrayList<ContactModel> getContactList() {
        return mContactList;
    }
}
