/*
 * Carries a map of ContactModel entries keyed by string, along with an id; the getters return the
 * same map and id references that were passed in.
 */
package com.dortevik.android.asl.events;

import com.dortevik.android.asl.models.ContactModel;

import java.util.Map;

public class ContactGetMapEvent {
    private final Map<String, ContactModel> mContactsMap;
    private String mId;

    public ContactGetMapEvent(Map<String, ContactModel> contactsMap, String id) {
        this.mContactsMap = contactsMap;
        this.mId = id;
    }

    public Map<String, ContactModel> getContactModelMap() {
        return mContactsMap;
    }

    public String getId() {
        return mId;
    }
}
