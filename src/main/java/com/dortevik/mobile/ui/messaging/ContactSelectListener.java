package com.dortevik.mobile.ui.messaging;

import com.dortevik.android.asl.models.ContactModel;

/**
 * Told when a contact is picked for the conversation, with the number typed for it if any.
 */
public interface ContactSelectListener {
    /**
     * Returns true when the contact was taken, so the typed query can be cleared.
     */
    boolean onContactSelected(String queryInput, ContactModel contactModel);
}
