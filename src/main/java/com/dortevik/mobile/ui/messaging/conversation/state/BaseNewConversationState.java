/*
 * Shared base for states that start a new conversation. It carries the confirm flag into the
 * fragment arguments, uses the new-conversation fragment tag and shows the contact search without
 * its selection UI. On creation it clears the controller when a subclass asks for an empty
 * container.
 */
package com.dortevik.mobile.ui.messaging.conversation.state;

import android.os.Bundle;

import com.dortevik.mobile.ui.messaging.ThreadFragmentFactory;
import com.dortevik.mobile.ui.messaging.conversation.ConversationController;
import com.dortevik.mobile.ui.messaging.search.CustomizableSearchView;

import org.parceler.ParcelProperty;

abstract class BaseNewConversationState extends ConversationState {
  static final String PROPERTY_IS_CONFIRM_ENABLED = "isConfirmEnabled";

  @ParcelProperty(PROPERTY_IS_CONFIRM_ENABLED)
  private final boolean mIsConfirmEnabled;

  BaseNewConversationState(boolean isConfirmEnabled) {
    mIsConfirmEnabled = isConfirmEnabled;
  }

  @Override
  public void onCreate(ConversationController controller) {
    super.onCreate(controller);
    if (isEmptyContainerRequired()) {
      // This runs after the parent has set the contact cap, so a subclass that overrides onCreate
      // and calls super sees a cleared controller.
      controller.clear(true);
    }
  }

  abstract boolean isEmptyContainerRequired();

  @Override
  public Bundle getFragmentArgs() {
    Bundle args = new Bundle();
    args.putBoolean("extra_confirm_enable", mIsConfirmEnabled);
    return args;
  }

  @Override
  public String getFragmentTag() {
    return ThreadFragmentFactory.NEW_CONVERSATION_TAG;
  }

  @Override
  public void setupContactsView(final CustomizableSearchView container) {
    container.updateVisibility(true);
    container.setContactSelectionUI(false);
  }

}
