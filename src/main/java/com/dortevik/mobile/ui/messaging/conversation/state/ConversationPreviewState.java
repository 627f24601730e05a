/*
 * Conversation state for previewing messages with a chosen set of contacts. On creation it passes
 * those contacts to the controller and shows them with the selection UI enabled. It hands them,
 * plus the message-focus flag, to the messages fragment.
 */
package com.dortevik.mobile.ui.messaging.conversation.state;

import android.os.Bundle;

import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.messaging.ThreadFragmentFactory;
import com.dortevik.mobile.ui.messaging.conversation.ConversationController;
import com.dortevik.mobile.ui.messaging.search.CustomizableSearchView;

import java.util.HashMap;
import java.util.Map;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;
import org.parceler.ParcelProperty;
import org.parceler.Parcels;

@Parcel
public class ConversationPreviewState extends ConversationState {
  private static final String PROPERTY_CONTACTS = "previewContacts";
  private static final String PROPERTY_FOCUS = "requestFocus";

  @ParcelProperty(PROPERTY_CONTACTS)
  private Map<String, ContactModel> mContacts;
  @ParcelProperty(PROPERTY_FOCUS)
  private final boolean mIsRequestMsgFocus;

  @ParcelConstructor
  ConversationPreviewState(@ParcelProperty(PROPERTY_CONTACTS) Map<String, ContactModel> contacts,
                           @ParcelProperty(PROPERTY_FOCUS) boolean isRequestMsgFocus) {
    // This takes a shallow copy of the given map, so the map must not be null here.
    mContacts = new HashMap<>(contacts);
    mIsRequestMsgFocus = isRequestMsgFocus;
  }

  @Override
  public Bundle getFragmentArgs() {
    Bundle args = new Bundle();
    // Wrapped with Parcels so the contact map can travel in the Bundle under the same key that
    // AddPeopleState.getStateArgs uses.
    args.putParcelable("contacts_with_numbers", Parcels.wrap(mContacts));
    args.putBoolean("extra_request_msg_focus", mIsRequestMsgFocus);
    return args;
  }

  @Override
  public String getFragmentTag() {
    return ThreadFragmentFactory.MESSAGES_TAG;
  }

  @Override
  public void onCreate(ConversationController controller) {
    super.onCreate(controller);
    // The base call sets the cap to 10 before this state's contacts are passed to the controller.
    controller.replaceContacts(mContacts);
  }

  @Override
  public void setupContactsView(final CustomizableSearchView container) {
    container.updateVisibility(true);
    container.setContactSelectionUI(true);
  }

  /**
   * Builds only the focus flag; unlike getFragmentArgs it carries no contacts.
   */
  public static Bundle getStateArgs(boolean isRequestMsgFocus) {
    Bundle args = new Bundle();
    args.putBoolean("extra_request_msg_focus", isRequestMsgFocus);
    return args;
  }

  @Override
  int getTitleResId() {
    return R.string.messaging_conversation;
  }
}
