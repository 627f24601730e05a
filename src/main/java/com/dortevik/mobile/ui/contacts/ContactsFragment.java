package com.dortevik.mobile.ui.contacts;

/**
 * The contacts list of the app; its behaviour comes from AbsContactsFragment.
 */
public class ContactsFragment extends AbsContactsFragment {
}
