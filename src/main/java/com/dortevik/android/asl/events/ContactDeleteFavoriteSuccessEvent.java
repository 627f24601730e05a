package com.dortevik.android.asl.events;

/**
 * Posted when a contact was removed from the favorites.
 */
public class ContactDeleteFavoriteSuccessEvent {
}
