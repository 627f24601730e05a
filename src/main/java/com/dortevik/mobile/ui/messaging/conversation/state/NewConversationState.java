/*
 * Sets up the one-to-one new-conversation screen on top of BaseNewConversationState: confirm
 * starts disabled, the title is fixed, an empty container is required, and group mode is switched
 * off in the fragment arguments.
 */
package com.dortevik.mobile.ui.messaging.conversation.state;

import android.os.Bundle;

import com.dortevik.mobile.R;

import org.parceler.Parcel;

@Parcel
public class NewConversationState extends BaseNewConversationState {

    NewConversationState() {
        // Confirm starts disabled. When restored from a parcel, the saved flag replaces this value
        // by reflection.
        super(false);
    }

    @Override
    int getTitleResId() {
        return R.string.messaging_new_conversation;
    }

    @Override
    boolean isEmptyContainerRequired() {
        return true;
    }

    @Override
    public Bundle getFragmentArgs() {
        final Bundle bundle = super.getFragmentArgs();
        // Adds group mode to whatever arguments the base class builds. NewGroupConversationState
        // sets the same key to true.
        bundle.putBoolean("extra_group_mode", false);
        return bundle;
    }
}
