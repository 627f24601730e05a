/*
 * Links the fragment_notification_message layout to a typed object holding its
 * SwipeStateRefreshLayout root, a TextInputEditText, a TextInputLayout and two TextViews. inflate
 * builds the tree unattached, optionally adds it to the parent, and passes it to bind. bind looks
 * up the four children in order and throws a NullPointerException naming the first one not found.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.SwipeStateRefreshLayout;

public final class FragmentNotificationMessageBinding implements ViewBinding {
  @NonNull
  private final SwipeStateRefreshLayout rootView;

  @NonNull
  public final TextInputEditText body;

  @NonNull
  public final TextInputLayout inputLayoutBody;

  @NonNull
  public final TextView messageFrom;

  @NonNull
  public final TextView messageToDescription;

  /**
   * Same object as rootView, taken from the root by cast rather than looked up.
   */
  @NonNull
  public final SwipeStateRefreshLayout refresh;

  private FragmentNotificationMessageBinding(@NonNull final SwipeStateRefreshLayout rootView,
      @NonNull final TextInputEditText body, @NonNull final TextInputLayout inputLayoutBody,
      @NonNull final TextView messageFrom, @NonNull final TextView messageToDescription,
      @NonNull final SwipeStateRefreshLayout refresh) {
    this.rootView = rootView;
    this.body = body;
    this.inputLayoutBody = inputLayoutBody;
    this.messageFrom = messageFrom;
    this.messageToDescription = messageToDescription;
    this.refresh = refresh;
  }

  @Override
  @NonNull
  public SwipeStateRefreshLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and leaves the root unattached.
   */
  @NonNull
  public static FragmentNotificationMessageBinding inflate(
      @NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationMessageBinding inflate(
      @NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
      final boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the root take layout params for that parent;
    // the addView below then needs a non-null parent when attachToParent is true.
    final View root = inflater.inflate(R.layout.fragment_notification_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationMessageBinding bind(@NonNull final View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.body;
      final TextInputEditText body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.input_layout_body;
      final TextInputLayout inputLayoutBody = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutBody == null) {
        break missingId;
      }

      id = R.id.message_from;
      final TextView messageFrom = ViewBindings.findChildViewById(rootView, id);
      if (messageFrom == null) {
        break missingId;
      }

      id = R.id.message_to_description;
      final TextView messageToDescription = ViewBindings.findChildViewById(rootView, id);
      if (messageToDescription == null) {
        break missingId;
      }

      // The root fills refresh directly, so no id is set and no lookup can fail here; a root that
      // is not a SwipeStateRefreshLayout throws ClassCastException instead.
      final SwipeStateRefreshLayout refresh = (SwipeStateRefreshLayout) rootView;

      return new FragmentNotificationMessageBinding((SwipeStateRefreshLayout) rootView, body,
          inputLayoutBody, messageFrom, messageToDescription, refresh);
    }
    // Example: if message_from is missing, body and input_layout_body were already found, id is
    // R.id.message_from, and its resource name ends the message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
