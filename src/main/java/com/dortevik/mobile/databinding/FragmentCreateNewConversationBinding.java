/*
 * Wraps the fragment_create_new_conversation layout, whose ConstraintLayout root must contain a
 * ScrollView, a CustomAttentionView and a FrameLayout under the ids bind searches for. inflate
 * builds the tree and defers to bind. bind resolves the three views in turn and either returns a
 * holder with all of them or throws, naming the first id it could not find.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.views.common.CustomAttentionView;

public final class FragmentCreateNewConversationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ScrollView chooseContactContainer;

  @NonNull
  public final CustomAttentionView messageUsageWarning;

  @NonNull
  public final FrameLayout sendMessage;

  private FragmentCreateNewConversationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ScrollView chooseContactContainer,
      @NonNull CustomAttentionView messageUsageWarning, @NonNull FrameLayout sendMessage) {
    this.rootView = rootView;
    this.chooseContactContainer = chooseContactContainer;
    this.messageUsageWarning = messageUsageWarning;
    this.sendMessage = sendMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateNewConversationBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false give a detached tree with no layout parameters taken from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateNewConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching and calls addView itself when asked, so bind is handed the
    // new layout root. parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_create_new_conversation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateNewConversationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before every lookup, so after a break it still holds the id that failed. For
    // example, if only send_message is absent, the first two lookups pass and the error names
    // send_message.
    missingId: {
      id = R.id.choose_contact_container;
      ScrollView chooseContactContainer = ViewBindings.findChildViewById(rootView, id);
      if (chooseContactContainer == null) {
        break missingId;
      }

      id = R.id.message_usage_warning;
      CustomAttentionView messageUsageWarning = ViewBindings.findChildViewById(rootView, id);
      if (messageUsageWarning == null) {
        break missingId;
      }

      id = R.id.send_message;
      FrameLayout sendMessage = ViewBindings.findChildViewById(rootView, id);
      if (sendMessage == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all three children are found, so a wrong
      // root type surfaces as a ClassCastException rather than as the missing-view error.
      return new FragmentCreateNewConversationBinding((ConstraintLayout) rootView,
          chooseContactContainer, messageUsageWarning, sendMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
