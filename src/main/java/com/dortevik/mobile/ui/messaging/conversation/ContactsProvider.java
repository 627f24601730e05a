package com.dortevik.mobile.ui.messaging.conversation;

import com.dortevik.android.asl.models.ContactModel;

import java.util.Map;

/**
 * The conversation's chosen contacts, keyed by number.
 */
public interface ContactsProvider {
    Map<String, ContactModel> getContacts();
}
