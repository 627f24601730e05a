/*
 * Base for the conversation screen's states. Each subclass supplies fragment arguments, a fragment
 * tag, contact-view setup and a title resource. This class caps contacts at 10 on create and
 * restores that cap on finish or cancel.
 */
package com.dortevik.mobile.ui.messaging.conversation.state;

import android.content.Context;
import android.os.Bundle;

import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.mobile.ui.messaging.conversation.ConversationController;
import com.dortevik.mobile.ui.messaging.search.CustomizableSearchView;

import java.util.Map;

public abstract class ConversationState {
  static final int INVALID_TITLE_RESID = 0;

  public String getTitle(final Context context) {
    final int titleResId = getTitleResId();
    // A subclass returning 0 gets an empty title instead of a resource lookup.
    return titleResId == INVALID_TITLE_RESID ? "" : context.getString(titleResId);
  }
  abstract int getTitleResId();

  ConversationState() {
    // Should not be created from outside of this package
  }

  public void onCreate(ConversationController controller) {
    controller.setMaxContacts(10);
  }

  public void onFinish(ConversationController controller) {
    finalizeState(controller);
  }

  public void onCancel(ConversationController controller) {
    finalizeState(controller);
  }

  private void finalizeState(ConversationController controller) {
    controller.setMaxContacts(10);
  }

  /**
   * By default every contact may be selected and no contacts are fixed; AddPeopleState overrides
   * both.
   */
  public boolean shouldSelectContact(String phoneNumber, ContactModel contactModel) {
    return true;
  }

  public Map<String, ContactModel> getFixedContacts() {
    return null;
  }

  public abstract Bundle getFragmentArgs();

  public abstract String getFragmentTag();

  public abstract void setupContactsView(CustomizableSearchView container);
}
