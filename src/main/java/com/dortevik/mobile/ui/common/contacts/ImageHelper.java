/*
 * Chooses one contact from a list and hands it to the single-contact avatar methods of
 * AbsImageHelper, for views and bitmaps that stand for several contacts.
 */
package com.dortevik.mobile.ui.common.contacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortevik.android.asl.models.Contact;
import com.dortevik.android.asl.utils.CollectionUtils;
import com.dortevik.mobile.utilities.ContactExtKt;

import java.util.ArrayList;
import java.util.List;

public class ImageHelper extends AbsImageHelper {

    public ImageHelper(Context context) {
        super(context);
    }

    public static void setContactAvatarForImageView(ImageView contactImage, List<Contact> contacts) {
        // A null or empty list leaves the view as it was.
        if (CollectionUtils.isNullOrEmpty(contacts)) {
            return;
        }

        Contact contact = getContactToCreateAvatar(contacts);
        setContactAvatarForImageView(contactImage, contact);
    }

    /**
     * Picks the first contact with an avatar Uri; failing that, the first with initials; failing
     * that, the first in the list. E.g. [none, initials, photo] gives the photo contact, and
     * [none, initials] gives the initials one.
     */
    @Nullable
    private static Contact getContactToCreateAvatar(List<Contact> contacts) {
        if (contacts.isEmpty()) {
            return null;
        }
        Contact contactToAvatar = null;
        List<Contact> initialsContacts = new ArrayList<>();
        for (Contact contact : contacts) {
            Uri contactAvatarUri = ContactExtKt.getAvatarUri(contact);
            if (contactAvatarUri != null) {
                contactToAvatar = contact;
                break;
            }
            if (isInitialsPresented(contact)) {
                initialsContacts.add(contact);
            }
        }
        if (contactToAvatar == null) {
            contactToAvatar = !initialsContacts.isEmpty() ? initialsContacts.get(0) : contacts.get(0);
        }
        return contactToAvatar;
    }

    @Nullable
    public Bitmap getContactBitmap(@NonNull List<Contact> contacts) {
        // An empty list returns null rather than an icon.
        if (contacts.isEmpty()) {
            return null;
        }
        Contact contact = getContactToCreateAvatar(contacts);
        return super.getContactBitmap(contact);
    }

}
