package com.dortevik.android.asl.events;

/**
 * Posted when a contact was added to the favorites.
 */
public class ContactAddFavoriteSuccessEvent {
}
