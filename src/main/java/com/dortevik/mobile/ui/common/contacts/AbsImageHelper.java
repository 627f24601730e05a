/*
 * Loads contact avatars. Static methods use Picasso to put a circle-cropped avatar into an
 * ImageView, with a contact icon as placeholder. getContactBitmap builds the same kind of picture
 * as a Bitmap sized for notifications and falls back to the icon. The initials helpers take up to
 * two letters from a contact's names. One CircleTransform instance is shared by all loads.
 */
package com.dortevik.mobile.ui.common.contacts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.dortevik.android.asl.models.Contact;
import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.utils.ContactUtils;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.SystemUtils;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.CircleTransform;
import com.dortevik.mobile.utilities.ContactExtKt;
import com.squareup.picasso.Picasso;

import java.io.IOException;

public abstract class AbsImageHelper {


    /**
     * Default fill colour, also used by AvatarDrawable.Builder when no colour is set.
     */
    static final int DEFAULT_COLOR = Color.GRAY;

    private final Context mContext;

    private static final String LOG_TAG = "AbsImageHelper: ";
    /**
     * Shared by every Picasso request here, so all avatars are cropped the same way.
     */
    private static final CircleTransform mCircleTransform = new CircleTransform();

    AbsImageHelper(Context context) {
        mContext = context;
    }

    public static void setContactAvatarForImageView(ImageView contactImage, Contact contact) {
        // Clear any tag left on the view before loading the avatar
        contactImage.setTag(null);
        // The icon chosen for the contact stays visible while the photo loads.
        int placeholderResId = ContactExtKt.getContactIconId(contact);
        Picasso.get().load(ContactExtKt.getAvatarUri(contact)).
                placeholder(placeholderResId).
                transform(mCircleTransform).
                into(contactImage);
    }

    /**
     * The same for a contact of the older model: its address-book photo, found by lookup key, over
     * the personal contact icon. A null contact, or one with no lookup key, shows the unknown
     * contact icon.
     */
    public static void setContactAvatarForImageView(ImageView contactImage, @Nullable ContactModel contact) {
        contactImage.setTag(null);
        boolean isAddressBookContact = contact != null && ContactUtils.isValidLookUpKey(contact.getLookupKey());
        // Given a null Uri, Picasso makes no request and only sets the placeholder.
        Uri avatarUri = isAddressBookContact
                ? Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, contact.getLookupKey()) : null;
        Picasso.get().load(avatarUri).
                placeholder(isAddressBookContact ? R.drawable.ic_contact_personal : R.drawable.ic_contact_unknown).
                transform(mCircleTransform).
                into(contactImage);
    }

    /**
     * Starts from the contact's icon converted to a Bitmap and replaces it with the photo when one
     * loads. Picasso's get() is synchronous, so this must not run on the main thread.
     */
    @Nullable
    public Bitmap getContactBitmap(@Nullable Contact contact) {
        Resources resources = mContext.getResources();
        int size = resources.getDimensionPixelSize(R.dimen.notification_avatar_item_icon_size);
        Bitmap result;
        int resourceId = ContactExtKt.getContactIconId(contact);
        // Only the loaded photo is resized to size; this fallback icon is not.
        result = SystemUtils.drawableToBitmap(AppCompatResources.getDrawable(mContext, resourceId));
        Uri avatarUri = ContactExtKt.getAvatarUri(contact);
        // The check on contact keeps a null contact on its icon even if a Uri was returned.
        if (contact != null && avatarUri != null) {
            try {
                Bitmap contactBitmap = Picasso.get().load(avatarUri).transform(mCircleTransform).resize(size, size).get();
                if (contactBitmap != null) {
                    result = contactBitmap;
                }
            } catch (IOException e) {
                // A failed load is logged and the icon is returned instead.
                ASLog.e(LOG_TAG + "Failed to get bitmap: " + e);
            }
        }
        return result;
    }

    static boolean isInitialsPresented(@Nullable Contact contact) {
        // True only for a non-null contact that yields at least one initial.
        return contact != null && !TextUtils.isEmpty(extractInitials(contact));
    }

    /**
     * Personal contacts give the first letter of the given name and then of the family name. Only
     * when neither yields a letter does the contact name supply one letter. Examples: Anna Smith
     * gives AS; given anna with family 3rd gives a; blank names with contact name Bob give B. Case
     * is kept as found.
     */
    @NonNull
    static String extractInitials(@NonNull Contact contact) {
        StringBuilder initialsBuilder = new StringBuilder();
        Character initialFirstLetter = null;
        Character initialLastLetter = null;
        if (contact instanceof Contact.Personal){
            Contact.Personal personalContact = (Contact.Personal) contact;
            String firstName = personalContact.getGivenName();
            String lastName = personalContact.getFamilyName();
            initialFirstLetter = getFirstLetterFromName(firstName);
            if (initialFirstLetter != null) {
                initialsBuilder.append(initialFirstLetter);
            }
            initialLastLetter = getFirstLetterFromName(lastName);
            if (initialLastLetter != null) {
                initialsBuilder.append(initialLastLetter);
            }
        }
        if (initialFirstLetter == null && initialLastLetter == null) {
            Character initialLetterFromContactName = getInitialLetterFromContactName(contact);
            if (initialLetterFromContactName != null) {
                initialsBuilder.append(initialLetterFromContactName);
            }
        }

        return initialsBuilder.toString();
    }

    @Nullable
    static Character getInitialLetterFromContactName(@NonNull Contact contact) {
        // Extension contacts get null here, whatever their name.
        return !(contact instanceof Contact.Extension) ?
                getFirstLetterFromName(ContactExtKt.getContactName(contact)) : null;
    }

    @Nullable
    private static Character getFirstLetterFromName(@Nullable String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Only the first UTF-16 unit is checked, so a name starting with a digit, a symbol or a
        // surrogate pair gives null.
        char firsChar = name.charAt(0);
        return Character.isLetter(firsChar) ? firsChar : null;
    }

    /**
     * A copy of the picture tinted with the colour (multiply blending); the picture itself is left
     * as it is.
     */
    public Bitmap applyBlendingModeForPicture(Bitmap picture, @ColorRes int colorId) {
        // A mutable ARGB_8888 copy is needed because a Canvas can draw only into a mutable bitmap.
        Bitmap result = picture.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawColor(ContextCompat.getColor(mContext, colorId), PorterDuff.Mode.MULTIPLY);
        return result;
    }
}
