/*
 * Conversation state for adding people to a conversation that already has members. Those existing
 * contacts are held fixed and kept out of selection. They are counted against the contact cap and
 * added to the controller when the flow finishes.
 */
package com.dortevik.mobile.ui.messaging.conversation.state;

import android.os.Bundle;

import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.messaging.conversation.ConversationController;

import java.util.HashMap;
import java.util.Map;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;
import org.parceler.ParcelProperty;
import org.parceler.Parcels;

@Parcel
public class AddPeopleState extends BaseNewConversationState {
  private static final String PROPERTY_EXISTING_CONTACTS = "existingContacts";

  @ParcelProperty(PROPERTY_EXISTING_CONTACTS)
  private Map<String, ContactModel> mExistingContacts;

  @ParcelConstructor
  AddPeopleState(
      @ParcelProperty(PROPERTY_IS_CONFIRM_ENABLED) boolean isConfirmEnabled,
      @ParcelProperty(PROPERTY_EXISTING_CONTACTS) Map<String, ContactModel> existingContacts) {
    super(isConfirmEnabled);
    if (existingContacts != null) {
      // The map is copied shallowly, so later changes to the caller's map do not reach this state;
      // a null map stays null and turns off the checks below.
      mExistingContacts = new HashMap<>(existingContacts);
    }
  }

  @Override
  public Bundle getFragmentArgs() {
    Bundle args = super.getFragmentArgs();
    args.putBoolean("extra_group_mode", true);
    return args;
  }

  @Override
  public void onCreate(ConversationController controller) {
    super.onCreate(controller);
    if (mExistingContacts != null) {
      // This runs after the base has set the cap to 10 and cleared the controller, so with 3
      // existing contacts only 7 more can be picked.
      controller.setMaxContacts(10 - mExistingContacts.size());
    }
  }

  @Override
  boolean isEmptyContainerRequired() {
    return mExistingContacts != null && !mExistingContacts.isEmpty();
  }

  @Override
  public void onFinish(ConversationController controller) {
    super.onFinish(controller);
    if (mExistingContacts != null && !mExistingContacts.isEmpty()) {
      // The base resets the cap to 10 first, and then the fixed contacts are added to the
      // controller.
      controller.addContacts(mExistingContacts);
    }
  }

  @Override
  public boolean shouldSelectContact(String phoneNumber, ContactModel contactModel) {
    // Numbers already in the existing map cannot be selected again; keys are matched by exact
    // string.
    return mExistingContacts == null || !mExistingContacts.containsKey(phoneNumber);
  }

  public static Bundle getStateArgs(Map<String, ContactModel> phoneContactsMap) {
    Bundle args = new Bundle();
    args.putParcelable("contacts_with_numbers", Parcels.wrap(phoneContactsMap));
    return args;
  }

  @Override
  public Map<String, ContactModel> getFixedContacts() {
    return mExistingContacts;
  }

  @Override
  int getTitleResId() {
    return R.string.thread_details_option_add;
  }
}
