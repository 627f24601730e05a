/*
 * Holds the UI state for an existing conversation and turns it into fragment arguments: its
 * contacts, an optional notification type and whether the message field should request focus.
 * Parceler persists the three final fields through the annotated constructor, and the property
 * names tie each constructor parameter to its field.
 */
package com.dortevik.mobile.ui.messaging.conversation.state;

import android.os.Bundle;

import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.mobile.ui.messaging.ThreadFragmentFactory;
import com.dortevik.mobile.ui.messaging.search.CustomizableSearchView;

import java.util.Map;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;
import org.parceler.ParcelProperty;
import org.parceler.Parcels;

@Parcel
public class ConversationViewState extends ConversationState{
    private static final String PROPERTY_CONTACTS = "contacts";
    private static final String PROPERTY_FOCUS = "requestFocus";
    private static final String PROPERTY_NOTIFICATION_TYPE = "notificationType";

    @ParcelProperty(PROPERTY_CONTACTS)
    private final Map<String, ContactModel> mContacts;
    @ParcelProperty(PROPERTY_NOTIFICATION_TYPE)
    private final String mNotificationType;
    @ParcelProperty(PROPERTY_FOCUS)
    private final boolean mIsRequestMsgFocus;

    /**
     * Parceler rebuilds the state only through this constructor. The wrapper also reads mContacts,
     * mNotificationType and mIsRequestMsgFocus by field name, so renaming any of them breaks
     * parcelling.
     */
    @ParcelConstructor
    ConversationViewState(@ParcelProperty(PROPERTY_CONTACTS) Map<String, ContactModel> contacts,
                          @ParcelProperty(PROPERTY_NOTIFICATION_TYPE) String notificationType,
                          @ParcelProperty(PROPERTY_FOCUS) boolean isRequestMsgFocus) {
        mContacts = contacts;
        mNotificationType = notificationType;
        mIsRequestMsgFocus = isRequestMsgFocus;
    }

    @Override
    public Bundle getFragmentArgs() {
        Bundle bundle = new Bundle();

        bundle.putBoolean("extra_handle_title", true);
        // The contacts map is wrapped by Parceler so it can travel as a Parcelable. A null map is
        // passed to Parcels.wrap as is.
        bundle.putParcelable("contacts_with_numbers", Parcels.wrap(mContacts));
        bundle.putBoolean("extra_request_msg_focus", mIsRequestMsgFocus);
        // The notification type is left out when null, so a reader of the Bundle sees the key
        // absent rather than set to null.
        if (mNotificationType != null) {
            bundle.putString("notification_type", mNotificationType);
        }

        return bundle;
    }

    @Override
    public String getFragmentTag() {
        return ThreadFragmentFactory.MESSAGES_TAG;
    }

    @Override
    int getTitleResId() {
        // Returns 0 in place of a string resource id, whereas the new-conversation states return
        // real titles.
        return 0;
    }

    @Override
    public void setupContactsView(final CustomizableSearchView searchContainer) {
        // Passing false to updateVisibility hides the contact search container while a
        // conversation is open.
        searchContainer.updateVisibility(false);
    }

    /**
     * Builds only the notification type and focus entries, using the same keys as getFragmentArgs.
     * Unlike that method, it stores the notification type even when it is null.
     */
    public static Bundle getStateArgs(final String notificationType,
            final boolean isRequestMsgFocus) {
        final Bundle bundle = new Bundle();
        bundle.putString("notification_type", notificationType);
        bundle.putBoolean("extra_request_msg_focus", isRequestMsgFocus);
        return bundle;
    }
}
