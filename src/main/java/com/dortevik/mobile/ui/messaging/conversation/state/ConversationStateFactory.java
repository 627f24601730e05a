/*
 * Builds each conversation state from plain arguments. This gives code outside this package a way
 * to obtain states such as AddPeopleState, whose constructors are package-private. Every call
 * returns a new instance, and the factory keeps no state of its own.
 */
package com.dortevik.mobile.ui.messaging.conversation.state;

import com.dortevik.android.asl.models.ContactModel;

import java.util.Map;

public class ConversationStateFactory {

  public ConversationState newConversation() {
    return new NewConversationState();
  }

  public ConversationState newGroupConversation(boolean isConfirmEnabled) {
    return new NewGroupConversationState(isConfirmEnabled);
  }

  public ConversationState conversationPreview(Map<String, ContactModel> selectedContacts, boolean isRequestMsgFocus) {
    // The contacts map must be non-null, since the preview constructor copies it.
    return new ConversationPreviewState(selectedContacts, isRequestMsgFocus);
  }

  public ConversationState conversationView(Map<String, ContactModel> contacts, String action, boolean isRequestMsgFocus) {
    return new ConversationViewState(contacts, action, isRequestMsgFocus);
  }

  public ConversationState addPeople(boolean isConfirmEnabled, Map<String, ContactModel> existingContacts) {
    return new AddPeopleState(isConfirmEnabled, existingContacts);
  }
}
