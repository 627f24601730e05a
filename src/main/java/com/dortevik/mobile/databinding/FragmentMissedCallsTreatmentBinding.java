/*
 * Links the fragment_missed_calls_treatment layout to a typed object whose root is a
 * SwipeStateRefreshLayout. It holds three CustomTwoLineTextViews, five TextViews and three
 * MaterialSwitches. inflate creates the view tree without attaching it, adds it to the parent only
 * when asked, and hands it to bind. bind looks up the eleven children in a fixed order and returns
 * a binding only when every lookup succeeds. The first null lookup ends the search and is reported
 * in a NullPointerException naming that id.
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

import com.google.android.material.materialswitch.MaterialSwitch;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.SwipeStateRefreshLayout;
import com.dortevik.mobile.ui.views.common.CustomTwoLineTextView;

public final class FragmentMissedCallsTreatmentBinding implements ViewBinding {
  /**
   * Private; exposed only through getRoot(), whose return type is narrowed to
   * SwipeStateRefreshLayout.
   */
  @NonNull
  private final SwipeStateRefreshLayout rootView;

  @NonNull
  public final CustomTwoLineTextView destination;

  @NonNull
  public final TextView editMessage;

  @NonNull
  public final TextView email;

  @NonNull
  public final CustomTwoLineTextView externalNumber;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView messageDescription;

  @NonNull
  public final MaterialSwitch offlineMode;

  /**
   * Holds the same object as rootView, so refresh and getRoot() return one view.
   */
  @NonNull
  public final SwipeStateRefreshLayout refresh;

  @NonNull
  public final CustomTwoLineTextView sendCall;

  @NonNull
  public final TextView sendNotificationDescription;

  @NonNull
  public final MaterialSwitch sendNotificationToEmail;

  @NonNull
  public final MaterialSwitch sendText;

  private FragmentMissedCallsTreatmentBinding(@NonNull final SwipeStateRefreshLayout rootView,
      @NonNull final CustomTwoLineTextView destination, @NonNull final TextView editMessage,
      @NonNull final TextView email, @NonNull final CustomTwoLineTextView externalNumber,
      @NonNull final TextView message, @NonNull final TextView messageDescription,
      @NonNull final MaterialSwitch offlineMode, @NonNull final SwipeStateRefreshLayout refresh,
      @NonNull final CustomTwoLineTextView sendCall,
      @NonNull final TextView sendNotificationDescription,
      @NonNull final MaterialSwitch sendNotificationToEmail,
      @NonNull final MaterialSwitch sendText) {
    this.rootView = rootView;
    this.destination = destination;
    this.editMessage = editMessage;
    this.email = email;
    this.externalNumber = externalNumber;
    this.message = message;
    this.messageDescription = messageDescription;
    this.offlineMode = offlineMode;
    this.refresh = refresh;
    this.sendCall = sendCall;
    this.sendNotificationDescription = sendNotificationDescription;
    this.sendNotificationToEmail = sendNotificationToEmail;
    this.sendText = sendText;
  }

  @Override
  @NonNull
  public SwipeStateRefreshLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching; the caller places the returned root.
   */
  @NonNull
  public static FragmentMissedCallsTreatmentBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMissedCallsTreatmentBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent is passed only so the root gets matching layout params; attaching happens below
    // by addView, which needs a non-null parent whenever attachToParent is true.
    final View root = inflater.inflate(R.layout.fragment_missed_calls_treatment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMissedCallsTreatmentBinding bind(@NonNull final View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in alphabetical order of the ids, which decides which id is reported when
      // several are missing.
      id = R.id.destination;
      final CustomTwoLineTextView destination = ViewBindings.findChildViewById(rootView, id);
      if (destination == null) {
        break missingId;
      }

      id = R.id.edit_message;
      final TextView editMessage = ViewBindings.findChildViewById(rootView, id);
      if (editMessage == null) {
        break missingId;
      }

      id = R.id.email;
      final TextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.external_number;
      final CustomTwoLineTextView externalNumber = ViewBindings.findChildViewById(rootView, id);
      if (externalNumber == null) {
        break missingId;
      }

      id = R.id.message;
      final TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.message_description;
      final TextView messageDescription = ViewBindings.findChildViewById(rootView, id);
      if (messageDescription == null) {
        break missingId;
      }

      id = R.id.offline_mode;
      final MaterialSwitch offlineMode = ViewBindings.findChildViewById(rootView, id);
      if (offlineMode == null) {
        break missingId;
      }

      // The root itself serves as refresh; this cast is not a lookup, so it leaves id unchanged
      // and cannot break out of the block.
      final SwipeStateRefreshLayout refresh = (SwipeStateRefreshLayout) rootView;

      id = R.id.send_call;
      final CustomTwoLineTextView sendCall = ViewBindings.findChildViewById(rootView, id);
      if (sendCall == null) {
        break missingId;
      }

      id = R.id.send_notification_description;
      final TextView sendNotificationDescription = ViewBindings.findChildViewById(rootView, id);
      if (sendNotificationDescription == null) {
        break missingId;
      }

      id = R.id.send_notification_to_email;
      final MaterialSwitch sendNotificationToEmail = ViewBindings.findChildViewById(rootView, id);
      if (sendNotificationToEmail == null) {
        break missingId;
      }

      id = R.id.send_text;
      final MaterialSwitch sendText = ViewBindings.findChildViewById(rootView, id);
      if (sendText == null) {
        break missingId;
      }

      // The root is cast again to the same type it was cast to as refresh above; a root of any
      // other type has already thrown ClassCastException at that earlier cast.
      return new FragmentMissedCallsTreatmentBinding((SwipeStateRefreshLayout) rootView, destination,
          editMessage, email, externalNumber, message, messageDescription, offlineMode,
          refresh, sendCall, sendNotificationDescription, sendNotificationToEmail, sendText);
    }
    // For example, if offline_mode is absent, id is R.id.offline_mode and the message ends with
    // that id's full resource name, as the later lookups never ran.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
