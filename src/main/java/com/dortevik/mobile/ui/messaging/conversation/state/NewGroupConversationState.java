/*
 * Sets up the new group-conversation screen on top of BaseNewConversationState: it takes the
 * confirm flag in its constructor, shows a group title, requires an empty container and turns
 * group mode on in the fragment arguments.
 */
package com.dortevik.mobile.ui.messaging.conversation.state;

import android.os.Bundle;

import com.dortevik.mobile.R;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;
import org.parceler.ParcelProperty;

@Parcel
public class NewGroupConversationState extends BaseNewConversationState {

    /**
     * Parceler restores the state through this constructor, so the confirm flag survives
     * parcelling without being set by reflection.
     */
    @ParcelConstructor
    NewGroupConversationState(@ParcelProperty("isConfirmEnabled") boolean isConfirmEnabled) {
        super(isConfirmEnabled);
    }

    @Override
    int getTitleResId() {
        return R.string.messaging_new_group_conversation;
    }

    @Override
    boolean isEmptyContainerRequired() {
        return true;
    }

    @Override
    public Bundle getFragmentArgs() {
        final Bundle bundle = super.getFragmentArgs();
        // Switches group mode on. NewConversationState sets the same key to false, and this key is
        // the only difference between the two argument sets.
        bundle.putBoolean("extra_group_mode", true);
        return bundle;
    }
}
