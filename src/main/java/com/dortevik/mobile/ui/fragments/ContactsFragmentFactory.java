package com.dortevik.mobile.ui.fragments;

/**
 * The contacts screens of the app; the contacts list under CONTACTS_TAG comes from the parent.
 */
public class ContactsFragmentFactory extends AbsContactsFragmentFactory {
}
